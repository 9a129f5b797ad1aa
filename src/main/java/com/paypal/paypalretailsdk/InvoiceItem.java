/*
 * Wraps a JavaScript invoice-item object held in impl and exposes its properties and methods as
 * Java getters, setters and calls. Each getter, setter and method call hands its work to the
 * engine's executor as a Callable or Runnable and returns what that produces. Getters check the
 * property's JS type first and turn undefined or null into a Java null, except itemId, which
 * becomes 0. Decimal and date values pass through the engine converter, while strings and integers
 * are read directly. Setters write each property back with add, converting decimals and dates to
 * their JS form first, and toString serialises the JS object with JSON.stringify.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8ResultUndefined;
import com.eclipsesource.v8.V8Value;

import java.math.BigDecimal;
import java.util.Date;
import java.util.concurrent.Callable;

/**
 *
 * This class represents Invoice item object
 */
public class InvoiceItem extends PayPalRetailObject {
    /**
     * Default constructor
     */
    protected InvoiceItem() {}

    /**
     * Wraps an existing JS invoice-item object passed in from the engine; nativeInstanceForObject
     * uses this constructor.
     */
    InvoiceItem(V8Object impl) {
        super(impl);
    }

    /**
     * Factory used when a JS value must become a Java InvoiceItem: a null reference and a JS
     * undefined both map to null rather than to an empty wrapper, so callers must null-check the
     * result.
     */
    static InvoiceItem nativeInstanceForObject(V8Object jsObject) {
        return (jsObject == null || jsObject.isUndefined()) ? null : new InvoiceItem(jsObject);
    }

    // -discountAmountForDisplay
    /**
     * @return discount amount formatted for display, or null if undefined
     */
    public BigDecimal discountAmountForDisplay() {
        // Runs the JS method through the engine executor and hands back the Callable's result; the
        // same pattern wraps every getter, setter and method call in this class.
        return PayPalRetailObject.getEngine().getExecutor().run(new Callable<BigDecimal>() {
            @Override
            public BigDecimal call() {
                // The JS method takes no arguments, so an empty array from the engine is passed as
                // its parameter list.
                V8Array parameters = PayPalRetailObject.getEngine().getEmptyArray();
                V8Object result;
                try {
                    result = impl.executeObjectFunction("discountAmountForDisplay", parameters);
                } catch (V8ResultUndefined undefined) {
                    // executeObjectFunction throws V8ResultUndefined when the JS method returns
                    // undefined; catching it turns that case into a null result instead of an
                    // exception.
                    return null;
                }
                // The engine converter turns the returned JS object into a BigDecimal, so the
                // display value arrives as a decimal rather than as a formatted string.
                return PayPalRetailObject.getEngine().getConverter().asNativeDecimal(result);
            }
        });
    }

    // -duplicate
    /**
     * This method duplicates the invoice item
     * @return duplicated invoice item, or null if undefined
     */
    public InvoiceItem duplicate() {
        return PayPalRetailObject.getEngine().getExecutor().run(new Callable<InvoiceItem>() {
            @Override
            public InvoiceItem call() {
                V8Array parameters = PayPalRetailObject.getEngine().getEmptyArray();
                V8Object result;
                try {
                    // Calls the JS duplicate method; the converter wraps whatever object it
                    // returns as a new Java InvoiceItem, separate from this wrapper.
                    result = impl.executeObjectFunction("duplicate", parameters);
                } catch (V8ResultUndefined undefined) {
                    return null;
                }
                return PayPalRetailObject.getEngine().getConverter().asNative(result, InvoiceItem.class);
            }
        });
    }

    // date
    /**
     * @return Invoice item date
     */
    public Date getDate() {
        return PayPalRetailObject.getEngine().getExecutor().run(new Callable<Date>() {
            @Override
            public Date call() {
                // Property getters check the JS type before reading, so undefined and null both
                // come back as a Java null instead of being read as a value.
                int type = impl.getType("date");
                if (type == V8Value.UNDEFINED || type == V8Value.NULL) {
                    return null;
                }

                V8Object dateObject = impl.getObject("date");
                // The stored JS date object goes through asNativeDate, so the date must be held in
                // the form the converter understands; setDate ensures this by writing the output
                // of asJsDate.
                return PayPalRetailObject.getEngine().getConverter().asNativeDate(dateObject);
            }
        });
    }

    // detailId
    /**
     * @return Invoice item detail id
     */
    public String getDetailId() {
        return PayPalRetailObject.getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                int type = impl.getType("detailId");
                if (type == V8Value.UNDEFINED || type == V8Value.NULL) {
                    return null;
                }

                // Strings are read directly with getString, with no converter step, unlike the
                // decimal and date properties.
                return impl.getString("detailId");
            }
        });
    }

    // discountAmount
    /**
     * @return Invoice item discount amount
     */
    public BigDecimal getDiscountAmount() {
        return PayPalRetailObject.getEngine().getExecutor().run(new Callable<BigDecimal>() {
            @Override
            public BigDecimal call() {
                int type = impl.getType("discountAmount");
                if (type == V8Value.UNDEFINED || type == V8Value.NULL) {
                    return null;
                }

                // Decimal properties are held as JS objects rather than plain numbers, so they are
                // fetched with getObject and turned into a BigDecimal by asNativeDecimal, matching
                // what setDiscountAmount writes with asJsDecimal.
                V8Object discountObject = impl.getObject("discountAmount");
                return PayPalRetailObject.getEngine().getConverter().asNativeDecimal(discountObject);
            }
        });
    }

    // discountPercentage
    /**
     * @return Invoice item discount percentage
     */
    public BigDecimal getDiscountPercentage() {
        return PayPalRetailObject.getEngine().getExecutor().run(new Callable<BigDecimal>() {
            @Override
            public BigDecimal call() {
                int type = impl.getType("discountPercentage");
                if (type == V8Value.UNDEFINED || type == V8Value.NULL) {
                    return null;
                }

                // Read through the same object-to-BigDecimal path as discountAmount; it is a
                // separate property, and nothing in this class keeps the two in step.
                V8Object discountObject = impl.getObject("discountPercentage");
                return PayPalRetailObject.getEngine().getConverter().asNativeDecimal(discountObject);
            }
        });
    }

    // imageURL
    /**
     * @return Invoice item image URL
     */
    public String getImageURL() {
        return PayPalRetailObject.getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                int type = impl.getType("imageURL");
                if (type == V8Value.UNDEFINED || type == V8Value.NULL) {
                    return null;
                }

                return impl.getString("imageURL");
            }
        });
    }

    // itemDescription
    /**
     * @return Invoice item description
     */
    public String getItemDescription() {
        return PayPalRetailObject.getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                int type = impl.getType("itemDescription");
                if (type == V8Value.UNDEFINED || type == V8Value.NULL) {
                    return null;
                }

                return impl.getString("itemDescription");
            }
        });
    }

    // itemId
    /**
     * @return Invoice item id
     */
    public Integer getItemId() {
        return PayPalRetailObject.getEngine().getExecutor().run(new Callable<Integer>() {
            @Override
            public Integer call() {
                // Unlike the other getters, a missing or null itemId returns 0 rather than null,
                // so a caller cannot tell an unset id from an id of 0 through this method.
                int type = impl.getType("itemId");
                if (type == V8Value.UNDEFINED || type == V8Value.NULL) {
                    return 0;
                }

                // getInteger reads the JS number as an int, which is autoboxed into the Integer
                // return value.
                return impl.getInteger("itemId");
            }
        });
    }

    // name
    /**
     * @return Invoice item name
     */
    public String getName() {
        return PayPalRetailObject.getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                int type = impl.getType("name");
                if (type == V8Value.UNDEFINED || type == V8Value.NULL) {
                    return null;
                }

                return impl.getString("name");
            }
        });
    }

    // quantity
    /**
     * @return Invoice item quantity
     */
    public BigDecimal getQuantity() {
        return PayPalRetailObject.getEngine().getExecutor().run(new Callable<BigDecimal>() {
            @Override
            public BigDecimal call() {
                int type = impl.getType("quantity");
                if (type == V8Value.UNDEFINED || type == V8Value.NULL) {
                    return null;
                }

                // Quantity is read as a decimal object like the money fields, not as an integer.
                V8Object quantity = impl.getObject("quantity");
                return PayPalRetailObject.getEngine().getConverter().asNativeDecimal(quantity);
            }
        });
    }

    // taxName
    /**
     * @return Invoice item tax name
     */
    public String getTaxName() {
        return PayPalRetailObject.getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                int type = impl.getType("taxName");
                if (type == V8Value.UNDEFINED || type == V8Value.NULL) {
                    return null;
                }

                return impl.getString("taxName");
            }
        });
    }

    // taxRate
    /**
     * @return Invoice item tax rate
     */
    public BigDecimal getTaxRate() {
        return PayPalRetailObject.getEngine().getExecutor().run(new Callable<BigDecimal>() {
            @Override
            public BigDecimal call() {
                int type = impl.getType("taxRate");
                if (type == V8Value.UNDEFINED || type == V8Value.NULL) {
                    return null;
                }

                // Tax rate follows the decimal path; a null or undefined rate has already returned
                // null above, so callers must treat null as "no rate" rather than as zero.
                V8Object taxRate = impl.getObject("taxRate");
                return PayPalRetailObject.getEngine().getConverter().asNativeDecimal(taxRate);
            }
        });
    }

    // unitOfMeasure
    /**
     * @return Invoice item unit of measure
     */
    public String getUnitOfMeasure() {
        return PayPalRetailObject.getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                int type = impl.getType("unitOfMeasure");
                if (type == V8Value.UNDEFINED || type == V8Value.NULL) {
                    return null;
                }

                return impl.getString("unitOfMeasure");
            }
        });
    }

    // unitPrice
    /**
     * @return Invoice item unit price
     */
    public BigDecimal getUnitPrice() {
        return PayPalRetailObject.getEngine().getExecutor().run(new Callable<BigDecimal>() {
            @Override
            public BigDecimal call() {
                int type = impl.getType("unitPrice");
                if (type == V8Value.UNDEFINED || type == V8Value.NULL) {
                    return null;
                }

                // Unit price is read like the other decimal fields; no arithmetic with quantity,
                // discount or tax happens on the Java side.
                V8Object price = impl.getObject("unitPrice");
                return PayPalRetailObject.getEngine().getConverter().asNativeDecimal(price);
            }
        });
    }


    // -isEqualToItem
    /**
     * Compares 2 invoice items
     * @param other invoice item to be compared
     * @return true if this invoice item is equal to the specified invoice item, or null if undefined
     */
    public Boolean isEqualToItem(final InvoiceItem other) {
        // Returns a boxed Boolean so that an undefined JS result can be reported as null instead
        // of false.
        return PayPalRetailObject.getEngine().getExecutor().run(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The other item is converted to its JS form with asJs and pushed as the single
                // argument of the JS isEqualToItem call, so the comparison rule itself lives in
                // JS.
                V8Array parameters = PayPalRetailObject.getEngine().createJsArray()
                    .push(PayPalRetailObject.getEngine().getConverter().asJs(other));

                try {
                    return impl.executeBooleanFunction("isEqualToItem", parameters);
                } catch (V8ResultUndefined undefined) {
                    // executeBooleanFunction throws V8ResultUndefined on an undefined result, and
                    // that case maps to null here.
                    return null;
                }
            }
        });
    }

    // date setter
    /**
     * Sets invoice item date
     * @param newValue invoice item date
     */
    public void setDate(final Date newValue) {
        // Setters use a Runnable because they return nothing, but they go through the same
        // executor as the getters.
        PayPalRetailObject.getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // The Date is converted with asJsDate before it is stored with add, so getDate can
                // read it back through asNativeDate.
                impl.add("date", PayPalRetailObject.getEngine().getConverter().asJsDate(newValue));
            }
        });
    }

    // discountAmount setter
    /**
     * Sets invoice item discount amount
     * @param newValue invoice item discount amount
     */
    public void setDiscountAmount(final BigDecimal newValue) {
        PayPalRetailObject.getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // Decimals are stored in the JS form that asJsDecimal produces; getDiscountAmount
                // relies on that form when it reads the property with getObject.
                impl.add("discountAmount", PayPalRetailObject.getEngine().getConverter().asJsDecimal(newValue));
            }
        });
    }

    // discountPercentage setter
    /**
     * Sets invoice item discount percentage
     * @param newValue invoice item discount percentage
     */
    public void setDiscountPercentage(final BigDecimal newValue) {
        PayPalRetailObject.getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                impl.add("discountPercentage", PayPalRetailObject.getEngine().getConverter().asJsDecimal(newValue));
            }
        });
    }

    // imageURL setter
    /**
     * Sets invoice item image URL
     * @param newValue invoice item image URL
     */
    public void setImageURL(final String newValue) {
        PayPalRetailObject.getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // Strings are stored as plain JS strings with add, matching the getString read in
                // getImageURL.
                impl.add("imageURL", newValue);
            }
        });
    }

    // itemDescription setter
    /**
     * Sets invoice item description
     * @param newValue invoice item description
     */
    public void setItemDescription(final String newValue) {
        PayPalRetailObject.getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                impl.add("itemDescription", newValue);
            }
        });
    }

    // name setter
    /**
     * Sets invoice item name
     * @param newValue invoice item name
     */
    public void setName(final String newValue) {
        PayPalRetailObject.getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                impl.add("name", newValue);
            }
        });
    }

    // quantity setter
    /**
     * Sets invoice item quantity
     * @param newValue invoice item quantity
     */
    public void setQuantity(final BigDecimal newValue) {
        PayPalRetailObject.getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // Quantity is written as a JS decimal object, the form that getQuantity expects.
                impl.add("quantity", PayPalRetailObject.getEngine().getConverter().asJsDecimal(newValue));
            }
        });
    }

    // taxName setter
    /**
     * Sets invoice item tax name
     * @param newValue invoice item tax name
     */
    public void setTaxName(final String newValue) {
        PayPalRetailObject.getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                impl.add("taxName", newValue);
            }
        });
    }

    // taxRate setter
    /**
     * Sets invoice item tax rate
     * @param newValue invoice item tax rate
     */
    public void setTaxRate(final BigDecimal newValue) {
        PayPalRetailObject.getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                impl.add("taxRate", PayPalRetailObject.getEngine().getConverter().asJsDecimal(newValue));
            }
        });
    }

    // unitOfMeasure setter
    /**
     * Sets invoice item unit of measure
     * @param newValue invoice item unit of measure
     */
    public void setUnitOfMeasure(final String newValue) {
        PayPalRetailObject.getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                impl.add("unitOfMeasure", newValue);
            }
        });
    }

    // unitPrice setter
    /**
     * Sets invoice item unit price
     * @param newValue invoice item unit price
     */
    public void setUnitPrice(final BigDecimal newValue) {
        PayPalRetailObject.getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // Stores the unit price as a JS decimal; the property name must stay unitPrice to
                // match getUnitPrice.
                impl.add("unitPrice", PayPalRetailObject.getEngine().getConverter().asJsDecimal(newValue));
            }
        });
    }

    /**
     * @return string represented invoice item
     */
    @Override
    public String toString() {
        return PayPalRetailObject.getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                // toString asks the JS global JSON object to stringify impl, so the text shows the
                // properties as the script side holds them, with dates and decimals in their JS
                // form.
                V8Object jSON = PayPalRetailObject.getEngine().getJsObject("JSON");
                V8Array parameters = PayPalRetailObject.getEngine().createJsArray().push(impl);
                // executeStringFunction returns the JSON text; JSON.stringify omits properties
                // that are undefined and writes those set to null as null.
                return jSON.executeStringFunction("stringify", parameters);
            }
        });
    }
}
