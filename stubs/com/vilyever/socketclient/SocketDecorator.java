// Stand-in for the socket client library's SocketDecorator, which no registry serves: only the
// Communicator type is used, and none of its members.
package com.vilyever.socketclient;

public class SocketDecorator {

    public interface Communicator {
    }
}
