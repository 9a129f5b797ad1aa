/*
 * Enum of two authorization states, each paired with an int code that fromInt maps back, returning
 * null for any unknown code.
 */
package com.paypal.paypalretailsdk;

	public enum AuthStatus {
		pending(0),
		canceled(1);

		private final int value;

		AuthStatus(int value) {
			this.value = value;
		}

		public static AuthStatus fromInt(int value) {
			switch(value) {
				case 0: return AuthStatus.pending;
				case 1: return AuthStatus.canceled;
			}
			return null;
		}

		public int getValue() {
			return value;
		}
	}
