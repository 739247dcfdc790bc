/*
 * Stand-in for the SDK's operation events: keeps the registered listeners, and the SDK side of a
 * run (the example, a test) fires each event to all of them through this object.
 */
package com.hp.lft.sdk.internal;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class OperationEvents {
    public interface OperationEventsListener {
        void onBeforeOperation(Object sender, TestObjectOperationEventArgs eventArgs);

        void onAfterOperation(Object sender, TestObjectOperationEventArgs eventArgs);

        void onOperationExecutionError(Object sender, TestObjectOperationErrorEventArgs eventArgs);

        void onOperationAdditionalDataRecieved(Object sender, TestObjectOperationEventArgs eventArgs);

        void onVerificationOperation(Object sender, VerificationOperationEventArgs eventArgs);
    }

    private final List<OperationEventsListener> listeners = new CopyOnWriteArrayList<>();

    public void addOperationEventsListener(OperationEventsListener listener) {
        listeners.add(listener);
    }

    public void removeOperationEventsListener(OperationEventsListener listener) {
        listeners.remove(listener);
    }

    public void onBeforeOperation(Object sender, TestObjectOperationEventArgs eventArgs) {
        listeners.forEach(listener -> listener.onBeforeOperation(sender, eventArgs));
    }

    public void onAfterOperation(Object sender, TestObjectOperationEventArgs eventArgs) {
        listeners.forEach(listener -> listener.onAfterOperation(sender, eventArgs));
    }

    public void onOperationExecutionError(Object sender, TestObjectOperationErrorEventArgs eventArgs) {
        listeners.forEach(listener -> listener.onOperationExecutionError(sender, eventArgs));
    }

    public void onOperationAdditionalDataRecieved(Object sender, TestObjectOperationEventArgs eventArgs) {
        listeners.forEach(listener -> listener.onOperationAdditionalDataRecieved(sender, eventArgs));
    }

    public void onVerificationOperation(Object sender, VerificationOperationEventArgs eventArgs) {
        listeners.forEach(listener -> listener.onVerificationOperation(sender, eventArgs));
    }
}
