/*
 * Exposes a JavaScript transaction record held in a V8 engine as a Java object with typed getters
 * and one setter. Each accessor submits a Callable or Runnable to the engine's executor and reads
 * or writes the wrapped impl object inside it, so every V8 access in this class goes through that
 * executor. Getters check a property's V8 type first and turn undefined or null into Java null,
 * except the payment method, which falls back to code 0. Object-valued properties become Java
 * wrappers through the engine's converter. The payment method travels as an integer code in both
 * directions, and toString serializes the whole record with the engine's JSON.stringify.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;

import java.util.concurrent.Callable;

/**
 * Native wrapper around a JavaScript transaction record object.
 */
@SuppressWarnings("unused")
public class TransactionRecord extends PayPalRetailObject {
    /**
     * Package-private, so instances are made only inside this package; unlike
     * nativeInstanceForObject, it makes no check for a null or undefined object.
     */
    TransactionRecord(V8Object jsObject) {
        super(jsObject);
    }

    /**
     * Returns null for a null reference or a V8 undefined value, so a missing JS record becomes a
     * Java null rather than a wrapper around undefined.
     */
    static TransactionRecord nativeInstanceForObject(V8Object jsObject) {
        if (jsObject != null && !jsObject.isUndefined()) {
            return new TransactionRecord(jsObject);
        }
        return null;
    }

    public String getAuthCode() {
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                // The type is read before the value so that an undefined or null property maps to
                // Java null instead of being passed to getString. The other string getters repeat
                // this pattern for their own property names.
                final int type = impl.getType("authCode");
                return type == V8Value.UNDEFINED || type == V8Value.NULL
                        ? null : impl.getString("authCode");
            }
        });
    }

    public String getCaptureId() {
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                final int type = impl.getType("captureId");
                return type == V8Value.UNDEFINED || type == V8Value.NULL
                        ? null : impl.getString("captureId");
            }
        });
    }

    public Card getCard() {
        return getEngine().getExecutor().run(new Callable<Card>() {
            @Override
            public Card call() {
                final int type = impl.getType("card");
                if (type == V8Value.UNDEFINED || type == V8Value.NULL) {
                    return null;
                }
                // The V8 card object is handed to the engine's converter, which builds the Card
                // wrapper; getPayer and getReceiptDestination follow the same path for their
                // types.
                final V8Object value = impl.getObject("card");
                return getEngine().getConverter().asNative(value, Card.class);
            }
        });
    }

    public String getCorrelationId() {
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                final int type = impl.getType("correlationId");
                return type == V8Value.UNDEFINED || type == V8Value.NULL
                        ? null : impl.getString("correlationId");
            }
        });
    }

    public String getInvoiceId() {
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                final int type = impl.getType("invoiceId");
                return type == V8Value.UNDEFINED || type == V8Value.NULL
                        ? null : impl.getString("invoiceId");
            }
        });
    }

    public Payer getPayer() {
        return getEngine().getExecutor().run(new Callable<Payer>() {
            @Override
            public Payer call() {
                final int type = impl.getType("payer");
                if (type == V8Value.UNDEFINED || type == V8Value.NULL) {
                    return null;
                }
                final V8Object value = impl.getObject("payer");
                return getEngine().getConverter().asNative(value, Payer.class);
            }
        });
    }

    public InvoicePaymentMethod getPaymentMethod() {
        return getEngine().getExecutor().run(new Callable<InvoicePaymentMethod>() {
            @Override
            public InvoicePaymentMethod call() {
                final int type = impl.getType("paymentMethod");
                // Unlike the other getters, a missing value does not become null here: it becomes
                // code 0 and still goes through InvoicePaymentMethod.fromInt, so the result for an
                // absent property depends on how fromInt maps 0.
                final int result = type == V8Value.UNDEFINED || type == V8Value.NULL
                        ? 0 : impl.getInteger("paymentMethod");
                return InvoicePaymentMethod.fromInt(result);
            }
        });
    }

    public ReceiptDestination getReceiptDestination() {
        return getEngine().getExecutor().run(new Callable<ReceiptDestination>() {
            @Override
            public ReceiptDestination call() {
                final int type = impl.getType("receiptDestination");
                if (type == V8Value.UNDEFINED || type == V8Value.NULL) {
                    return null;
                }
                final V8Object value = impl.getObject("receiptDestination");
                return getEngine().getConverter().asNative(value, ReceiptDestination.class);
            }
        });
    }

    public String getResponseCode() {
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                final int type = impl.getType("responseCode");
                return type == V8Value.UNDEFINED || type == V8Value.NULL
                        ? null : impl.getString("responseCode");
            }
        });
    }

    public String getTransactionHandle() {
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                final int type = impl.getType("transactionHandle");
                return type == V8Value.UNDEFINED || type == V8Value.NULL
                        ? null : impl.getString("transactionHandle");
            }
        });
    }

    public String getTransactionNumber() {
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                final int type = impl.getType("transactionNumber");
                return type == V8Value.UNDEFINED || type == V8Value.NULL
                        ? null : impl.getString("transactionNumber");
            }
        });
    }

    public void setPaymentMethod(final InvoicePaymentMethod value) {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // Stores the enum's integer code, the same form getPaymentMethod reads back with
                // getInteger, so a round trip runs value to getValue, then getInteger, then
                // fromInt.
                impl.add("paymentMethod", value.getValue());
            }
        });
    }

    @Override
    public String toString() {
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                // Fetches the global JSON object and builds a one-element argument array holding
                // impl, so stringify returns the JavaScript JSON text of this record.
                final V8Object json = getEngine().getJsObject("JSON");
                final V8Array args = getEngine().createJsArray()
                        .push(impl);
                try {
                    return json.executeStringFunction("stringify", args);
                } finally {
                    args.release();
                    json.release();
                }
            }
        });
    }
}
