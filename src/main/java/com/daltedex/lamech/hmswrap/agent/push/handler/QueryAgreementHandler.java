/*
 * Adds no methods; its handlers get only the inherited int result code.
 */
package com.daltedex.lamech.hmswrap.agent.push.handler;

import com.daltedex.lamech.hmswrap.agent.common.ICallbackCode;

public interface QueryAgreementHandler extends ICallbackCode {
}
