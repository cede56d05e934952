/*
 * A marker interface that adds nothing to ICallbackCode's result-code method.
 */
package com.daltedex.lamech.hmswrap.agent.push.handler;

import com.daltedex.lamech.hmswrap.agent.common.ICallbackCode;

public interface DeleteTokenHandler extends ICallbackCode {
}
