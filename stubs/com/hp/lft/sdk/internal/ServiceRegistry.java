/*
 * Stand-in for the SDK's service registry: one shared container of the operation events and the
 * connection to the runtime engine.
 */
package com.hp.lft.sdk.internal;

public class ServiceRegistry {
    private static final ServiceRegistry defaultContainer = new ServiceRegistry();

    private final OperationEvents operationEvents = new OperationEvents();
    private final CommunicationClient communicationClient = new CommunicationClient();

    public static ServiceRegistry getDefaultContainer() {
        return defaultContainer;
    }

    public OperationEvents getOperationEvents() {
        return operationEvents;
    }

    public CommunicationClient getCommunicationClient() {
        return communicationClient;
    }
}
