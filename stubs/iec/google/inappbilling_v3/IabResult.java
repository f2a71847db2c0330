// Stand-in for the in-app billing v3 helper's result: success or failure with a message.
package iec.google.inappbilling_v3;

public class IabResult {

	private final boolean success;
	private final String message;

	public IabResult(boolean success, String message) {
		this.success = success;
		this.message = message;
	}

	public boolean isSuccess() {
		return success;
	}

	public boolean isFailure() {
		return !success;
	}

	public String getMessage() {
		return message;
	}

	@Override
	public String toString() {
		return "IabResult: " + message;
	}
}
