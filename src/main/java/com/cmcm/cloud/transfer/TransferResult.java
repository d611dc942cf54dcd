/*
 * Outcome codes a transfer can end with, from success to retry.
 */
package com.cmcm.cloud.transfer;

public enum TransferResult {
	SUCCESS,
	FAIL,
	REPAIRED,
	OTHER,
	RETRY
}
