/*
 * Groups three receipt screen contents (options, email entry and SMS entry) as properties of one
 * JavaScript object and exposes them to Java as wrapper objects. Each getter reads the nested JS
 * object and turns it into the matching wrapper class through the engine converter's asNative.
 * Each setter converts a wrapper back with asJs before storing it. All access goes through the
 * engine executor, and a missing or null nested property reads back as null.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Object;

import java.util.concurrent.Callable;

public class ReceiptViewContent extends PayPalRetailObject {

	/**
	 * Creates the container JS object inside an executor task, so impl is only written from the
	 * engine side.
	 */
	public ReceiptViewContent() {
		super();
		getEngine().getExecutor().run(new Runnable() {
			 public void run() {
				 impl = getEngine().createJsObject("ReceiptViewContent", null);
			 }
		});
	}

	ReceiptViewContent(final V8Object impl) {
		super(impl);
	}

	/**
	 * Maps null or undefined JS values to null, so nested lookups can pass them straight through.
	 */
	static ReceiptViewContent nativeInstanceForObject(V8Object impl) {
		if (impl == null || impl.isUndefined()) {
			return null;
		}
		return new ReceiptViewContent(impl);
	}

	public ReceiptEmailEntryViewContent getReceiptEmailEntryViewContent() {
		return getEngine().getExecutor().run(new Callable<ReceiptEmailEntryViewContent>() {
			public ReceiptEmailEntryViewContent call() {
				// The type is checked before getObject, so an absent or null child returns null
				// instead of being wrapped.
				int type = impl.getType("receiptEmailEntryViewContent");
				// 99 is undefined, 0 is null
				if (type == 99 || type == 0) {
					return null;
				}
				V8Object obj = impl.getObject("receiptEmailEntryViewContent");
				// The engine converter does the conversion, given the target class, instead of
				// this class calling the wrapper's constructor itself.
				return getEngine().getConverter().asNative(obj, ReceiptEmailEntryViewContent.class);
			}
		});
	}

	public ReceiptOptionsViewContent getReceiptOptionsViewContent() {
		return getEngine().getExecutor().run(new Callable<ReceiptOptionsViewContent>() {
			public ReceiptOptionsViewContent call() {
				int type = impl.getType("receiptOptionsViewContent");
				if (type == 99 || type == 0) {
					return null;
				}
				V8Object obj = impl.getObject("receiptOptionsViewContent");
				return getEngine().getConverter().asNative(obj, ReceiptOptionsViewContent.class);
			}
		});
	}

	public ReceiptSMSEntryViewContent getReceiptSMSEntryViewContent() {
		return getEngine().getExecutor().run(new Callable<ReceiptSMSEntryViewContent>() {
			public ReceiptSMSEntryViewContent call() {
				int type = impl.getType("receiptSMSEntryViewContent");
				if (type == 99 || type == 0) {
					return null;
				}
				V8Object obj = impl.getObject("receiptSMSEntryViewContent");
				return getEngine().getConverter().asNative(obj, ReceiptSMSEntryViewContent.class);
			}
		});
	}

	public void setReceiptEmailEntryViewContent(final ReceiptEmailEntryViewContent value) {
		getEngine().getExecutor().run(new Runnable() {
			public void run() {
				// Converts the Java wrapper to its JS form before storing it, because the property
				// holds a JS value and not a Java object.
				impl.add("receiptEmailEntryViewContent", getEngine().getConverter().asJs(value));
			}
		});
	}

	public void setReceiptOptionsViewContent(final ReceiptOptionsViewContent value) {
		getEngine().getExecutor().run(new Runnable() {
			public void run() {
				impl.add("receiptOptionsViewContent", getEngine().getConverter().asJs(value));
			}
		});
	}

	public void setReceiptSMSEntryViewContent(final ReceiptSMSEntryViewContent value) {
		getEngine().getExecutor().run(new Runnable() {
			public void run() {
				impl.add("receiptSMSEntryViewContent", getEngine().getConverter().asJs(value));
			}
		});
	}

	public String toString() {
		return getEngine().getExecutor().run(new Callable<String>() {
			public String call() {
				V8Object json = getEngine().getJsObject("JSON");
				// The child screens are stored as JS properties, so the JSON text contains their
				// contents as well as this container's.
				return json.executeStringFunction("stringify", getEngine().createJsArray().push(impl));
			}
		});
	}
}
