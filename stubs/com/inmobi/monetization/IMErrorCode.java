// Stand-in for the InMobi SDK (an ad service, not rebuilt here): the error type of a failed banner request.
package com.inmobi.monetization;

/**
 * No constants, unlike the real one.
 */
public enum IMErrorCode {
}
