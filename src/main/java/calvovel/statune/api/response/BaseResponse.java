/*
 * Generic envelope for API replies: a status code, an error code, an error description and a typed
 * result, each with a getter and setter; subclasses fix T to one entity type.
 */
package calvovel.statune.api.response;

/**
 * Body of every API answer; a call succeeded only when statusCode is 200, whatever the HTTP
 * status was.
 */
public class BaseResponse<T> {
	private Integer statusCode;
	private String errorCode;
	private String errorDescription;
	private T result;

	/**
	 * A missing status code counts as failure; the Integer is unboxed, so any Integer holding 200
	 * matches.
	 */
	public boolean indicatesSuccess() {
		return statusCode != null && statusCode == 200;
	}

	public Integer getStatusCode() {
		return statusCode;
	}
	public void setStatusCode(Integer statusCode) {
		this.statusCode = statusCode;
	}
	public String getErrorCode() {
		return errorCode;
	}
	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}
	public String getErrorDescription() {
		return errorDescription;
	}
	public void setErrorDescription(String errorDescription) {
		this.errorDescription = errorDescription;
	}
	public T getResult() {
		return result;
	}
	public void setResult(T result) {
		this.result = result;
	}
}
