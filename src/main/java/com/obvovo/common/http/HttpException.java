/*
 * Unchecked exception holding a numeric code and message for a failed request, optionally with the
 * causing throwable also kept in the public exception field.
 */
package com.obvovo.common.http;

public class HttpException extends RuntimeException {
  public int code;
  public String msg;
  public HttpException(int httpCode, String message) {
    this.code = httpCode;
    this.msg = message;
  }
  public HttpException(int httpCode, String reqMessage, Throwable httpErrorException) {
    super(httpErrorException);
    this.code = httpCode;
    this.msg = reqMessage;
    this.exception = httpErrorException;
  }

  public Throwable exception;
}
