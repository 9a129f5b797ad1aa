/*
 * Exposes the JavaScript receipt options screen text to Java through typed getters and setters
 * over the wrapped V8 object held in impl. Every read and write is handed to the engine executor,
 * so the V8 object is only touched inside those Runnable or Callable bodies. String properties
 * come back as Java strings, or as null when the JS property is missing or null. The option list
 * is copied element by element between a V8Array and a List<String>, and toString serialises the
 * whole object through the JavaScript JSON global.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.paypal.manticore.IManticoreTypeConverter;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * No property values are cached on the Java side, so every getter reads the current state of the
 * JS object.
 */
public class ReceiptOptionsViewContent extends PayPalRetailObject {

	/**
	 * The backing JS object is created and impl is assigned inside an executor task rather than on
	 * the calling thread, which keeps V8 access on the engine executor.
	 */
	public ReceiptOptionsViewContent() {
		super();
		getEngine().getExecutor().run(new Runnable() {
			 public void run() {
				 impl = getEngine().createJsObject("ReceiptOptionsViewContent", null);
			 }
		});
	}

	/**
	 * Wraps a JS object that already exists instead of creating a new one; nativeInstanceForObject
	 * uses this constructor.
	 */
	ReceiptOptionsViewContent(final V8Object impl) {
		super(impl);
	}

	/**
	 * Returns null for a Java null or a JS undefined, so callers can pass absent properties
	 * through without wrapping them.
	 */
	static ReceiptOptionsViewContent nativeInstanceForObject(V8Object impl) {
		if (impl == null || impl.isUndefined()) {
			return null;
		}
		return new ReceiptOptionsViewContent(impl);
	}

	public List<String> getAdditionalReceiptOptions() {
		return getEngine().getExecutor().run(new Callable<List<String>>() {
			public List<String> call() {
				// The type is checked first, so an absent or null property comes back as null
				// rather than as a list.
				int type = impl.getType("additionalReceiptOptions");
				// 99 is undefined, 0 is null
				if (type == 99 || type == 0) {
					return null;
				}
				V8Array array = impl.getArray("additionalReceiptOptions");
				// Copies each array element into a new Java list by casting it to String; an
				// element that is not a JS string fails that cast with a ClassCastException.
				return getEngine().getConverter().toNativeArray(array, new IManticoreTypeConverter.NativeElementConverter<String>() {
					public String convert(Object obj) {
						return (String)obj;
					}
				});
			}
		});
	}

	public String getDisclaimer() {
		return getEngine().getExecutor().run(new Callable<String>() {
			public String call() {
				// Every string getter follows this pattern: a missing or null property yields
				// null, and otherwise the value is read with getString.
				int type = impl.getType("disclaimer");
				if (type == 99 || type == 0) {
					return null;
				}
				return impl.getString("disclaimer");
			}
		});
	}

	public String getEmailButtonTitle() {
		return getEngine().getExecutor().run(new Callable<String>() {
			public String call() {
				int type = impl.getType("emailButtonTitle");
				if (type == 99 || type == 0) {
					return null;
				}
				return impl.getString("emailButtonTitle");
			}
		});
	}

	public String getMaskedEmail() {
		return getEngine().getExecutor().run(new Callable<String>() {
			public String call() {
				int type = impl.getType("maskedEmail");
				if (type == 99 || type == 0) {
					return null;
				}
				return impl.getString("maskedEmail");
			}
		});
	}

	public String getMaskedPhone() {
		return getEngine().getExecutor().run(new Callable<String>() {
			public String call() {
				int type = impl.getType("maskedPhone");
				if (type == 99 || type == 0) {
					return null;
				}
				return impl.getString("maskedPhone");
			}
		});
	}

	public String getMessage() {
		return getEngine().getExecutor().run(new Callable<String>() {
			public String call() {
				int type = impl.getType("message");
				if (type == 99 || type == 0) {
					return null;
				}
				return impl.getString("message");
			}
		});
	}

	public String getNoThanksButtonTitle() {
		return getEngine().getExecutor().run(new Callable<String>() {
			public String call() {
				int type = impl.getType("noThanksButtonTitle");
				if (type == 99 || type == 0) {
					return null;
				}
				return impl.getString("noThanksButtonTitle");
			}
		});
	}

	public String getSmsButtonTitle() {
		return getEngine().getExecutor().run(new Callable<String>() {
			public String call() {
				int type = impl.getType("smsButtonTitle");
				if (type == 99 || type == 0) {
					return null;
				}
				return impl.getString("smsButtonTitle");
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

	public String getTitleIconFilename() {
		return getEngine().getExecutor().run(new Callable<String>() {
			public String call() {
				int type = impl.getType("titleIconFilename");
				if (type == 99 || type == 0) {
					return null;
				}
				return impl.getString("titleIconFilename");
			}
		});
	}

	public void setAdditionalReceiptOptions(final List<String> value) {
		getEngine().getExecutor().run(new Runnable() {
			public void run() {
				// Builds a fresh V8Array, pushes each string in list order, and stores it under
				// the property, replacing any earlier value.
				impl.add("additionalReceiptOptions", getEngine().getConverter().toJsArray(value, new IManticoreTypeConverter.JsElementConverter<String>() {
					public void push(V8Array array, String obj) {
						array.push(obj);
					}
				}));
			}
		});
	}

	public void setDisclaimer(final String value) {
		getEngine().getExecutor().run(new Runnable() {
			public void run() {
				// Writes straight onto the JS object, so the next getDisclaimer call reads this
				// value back.
				impl.add("disclaimer", value);
			}
		});
	}

	public void setEmailButtonTitle(final String value) {
		getEngine().getExecutor().run(new Runnable() {
			public void run() {
				impl.add("emailButtonTitle", value);
			}
		});
	}

	public void setMaskedEmail(final String value) {
		getEngine().getExecutor().run(new Runnable() {
			public void run() {
				impl.add("maskedEmail", value);
			}
		});
	}

	public void setMaskedPhone(final String value) {
		getEngine().getExecutor().run(new Runnable() {
			public void run() {
				impl.add("maskedPhone", value);
			}
		});
	}

	public void setMessage(final String value) {
		getEngine().getExecutor().run(new Runnable() {
			public void run() {
				impl.add("message", value);
			}
		});
	}

	public void setNoThanksButtonTitle(final String value) {
		getEngine().getExecutor().run(new Runnable() {
			public void run() {
				impl.add("noThanksButtonTitle", value);
			}
		});
	}

	public void setSmsButtonTitle(final String value) {
		getEngine().getExecutor().run(new Runnable() {
			public void run() {
				impl.add("smsButtonTitle", value);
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

	public void setTitleIconFilename(final String value) {
		getEngine().getExecutor().run(new Runnable() {
			public void run() {
				impl.add("titleIconFilename", value);
			}
		});
	}

	public String toString() {
		return getEngine().getExecutor().run(new Callable<String>() {
			public String call() {
				V8Object json = getEngine().getJsObject("JSON");
				// JSON.stringify gets impl as its single argument, so the result is the JSON text
				// of the JS object's enumerable properties.
				return json.executeStringFunction("stringify", getEngine().createJsArray().push(impl));
			}
		});
	}
}
