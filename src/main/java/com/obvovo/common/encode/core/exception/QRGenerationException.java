/*
 * Unchecked exception carrying a message and the underlying cause of a failed QR generation.
 */
package com.obvovo.common.encode.core.exception;

/**
 * @Description: 二维码异常
 */

public class QRGenerationException extends RuntimeException {

  public QRGenerationException(String message, Throwable underlyingException) {
    super(message, underlyingException);
  }
}
