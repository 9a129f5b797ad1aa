/*
 * Wraps the JavaScript object that holds the SMS receipt entry screen text, with Java getters and
 * setters for its four string properties. Each access runs on the engine executor against impl. A
 * missing or null JS property reads back as null, and toString returns the object's JSON text.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Object;

import java.util.concurrent.Callable;

public class ReceiptSMSEntryViewContent extends PayPalRetailObject {

	/**
	 * Creates the backing JS object inside an executor task; every other member relies on impl
	 * being set here or by the wrapping constructor.
	 */
	public ReceiptSMSEntryViewContent() {
		super();
		getEngine().getExecutor().run(new Runnable() {
			 public void run() {
				 impl = getEngine().createJsObject("ReceiptSMSEntryViewContent", null);
			 }
		});
	}

	ReceiptSMSEntryViewContent(final V8Object impl) {
		super(impl);
	}

	/**
	 * Gives null instead of a wrapper when the JS value is null or undefined.
	 */
	static ReceiptSMSEntryViewContent nativeInstanceForObject(V8Object impl) {
		if (impl == null || impl.isUndefined()) {
			return null;
		}
		return new ReceiptSMSEntryViewContent(impl);
	}

	public String getDisclaimer() {
		return getEngine().getExecutor().run(new Callable<String>() {
			public String call() {
				// The type check runs before getString, so an absent property yields null and
				// getString is never called on it.
				int type = impl.getType("disclaimer");
				// 99 is undefined, 0 is null
				if (type == 99 || type == 0) {
					return null;
				}
				return impl.getString("disclaimer");
			}
		});
	}

	public String getPlaceholder() {
		return getEngine().getExecutor().run(new Callable<String>() {
			public String call() {
				int type = impl.getType("placeholder");
				if (type == 99 || type == 0) {
					return null;
				}
				return impl.getString("placeholder");
			}
		});
	}

	public String getSendButtonTitle() {
		return getEngine().getExecutor().run(new Callable<String>() {
			public String call() {
				int type = impl.getType("sendButtonTitle");
				if (type == 99 || type == 0) {
					return null;
				}
				return impl.getString("sendButtonTitle");
			}
		});
	}

	public String getTitle() {
		return getEngine().getExecutor().run(new Callable<String>() {
			public String call() {
				int type = impl.getType("title");
				if (type == 99 || type == 0) {
					return null;
				}
				return impl.getString("title");
			}
		});
	}

	public void setDisclaimer(final String value) {
		getEngine().getExecutor().run(new Runnable() {
			public void run() {
				// Assigns directly onto the JS object; a later getDisclaimer call reads the value
				// back from that same object.
				impl.add("disclaimer", value);
			}
		});
	}

	public void setPlaceholder(final String value) {
		getEngine().getExecutor().run(new Runnable() {
			public void run() {
				impl.add("placeholder", value);
			}
		});
	}

	public void setSendButtonTitle(final String value) {
		getEngine().getExecutor().run(new Runnable() {
			public void run() {
				impl.add("sendButtonTitle", value);
			}
		});
	}

	public void setTitle(final String value) {
		getEngine().getExecutor().run(new Runnable() {
			public void run() {
				impl.add("title", value);
			}
		});
	}

	public String toString() {
		return getEngine().getExecutor().run(new Callable<String>() {
			public String call() {
				V8Object json = getEngine().getJsObject("JSON");
				// Stringifies impl through the JS JSON global inside the executor and returns the
				// object's JSON text.
				return json.executeStringFunction("stringify", getEngine().createJsArray().push(impl));
			}
		});
	}
}
