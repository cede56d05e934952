/*
 * Bundles several throwables into one checked exception whose own stack trace is the concatenation
 * of the stack traces of all listed throwables and, recursively, of each one's cause chain. The
 * constructor walks the list in order and hands each throwable to collectStackTrace, which appends
 * frames to one shared list. The first frame of each throwable is rewritten so that its class name
 * carries that throwable's message, which marks where one trace ends and the next begins.
 */
package com.bytedance.sdk.openadsdk.preload.exception;

import com.hunting.matrix_callershow.StringDecoder;

import java.util.ArrayList;
import java.util.List;

/**
 * Simple exception class to integrate
 * multiple exceptions into one
 */
public class MultiException extends Exception {

    /**
     * Holds the list exactly as it was passed in.
     */
    private List<Throwable> causes;

    @SuppressWarnings("UnusedDeclaration")
    public MultiException(final List<Throwable> list) {
        causes = list;
        // With a null or empty list, the stack trace stays the one filled in when this exception
        // was created.
        if (list != null && !list.isEmpty()) {
            final List<StackTraceElement> stackTraceElementList = new ArrayList<>();
            for (Throwable cause : list) {
                collectStackTrace(cause, stackTraceElementList);
            }

            // For example, two causes with 3 and 2 frames, neither having a cause of its own, give
            // a 5-frame trace.
            final StackTraceElement[] stacks =
                    stackTraceElementList.toArray(new StackTraceElement[stackTraceElementList.size()]);
            setStackTrace(stacks);
        }
    }

    private void collectStackTrace(final Throwable throwable,
                                   final List<StackTraceElement> stackTraceElements) {
        if (throwable == null) {
            return;
        }

        final StackTraceElement[] stackTraceElementArray = throwable.getStackTrace();

        //noinspection ForLoopReplaceableByForEach
        for (int i = 0, size = stackTraceElementArray.length; i < size; i++) {
            final StackTraceElement stackTraceElement = stackTraceElementArray[i];
            // Only the first frame of each throwable gets the message prefixed to its class name.
            // A null message becomes empty so that no "null" text appears.
            if (i == 0) {
                String msg = throwable.getMessage();
                if (msg == null) {
                    msg = "";
                }
                stackTraceElements.add(new StackTraceElement(
                        StringDecoder.decode("") + msg + "\n\t" + stackTraceElement.getClassName(),
                        stackTraceElement.getMethodName(),
                        stackTraceElement.getFileName(),
                        stackTraceElement.getLineNumber()));
            } else {
                stackTraceElements.add(stackTraceElement);
            }
        }

        // Recurses into the cause chain and stops when getCause returns null.
        collectStackTrace(throwable.getCause(), stackTraceElements);
    }
}
