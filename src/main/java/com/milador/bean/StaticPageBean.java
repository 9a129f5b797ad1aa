package com.milador.bean;

/** The answer of staticPages: the page's HTML comes in "data". */
public class StaticPageBean extends ResponseBean {
}
