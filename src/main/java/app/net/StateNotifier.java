/*
 * Applies, on the handler thread, a state change reported by SocketRunnable from a pool thread.
 * Modes 0 to 4 set states 4, 1, 8, 9 and 10. Any other mode ends a read: it sets state 12 when
 * nothing was received, or state 11 followed by passing receivedData to the callback until it is
 * used up, and then returns to state 3 if state 11 is still current.
 */
package app.net;

public final class StateNotifier implements Runnable {
    public final ServerConnection connection;
    public final int mode;

    public StateNotifier(ServerConnection serverPort, int i) {
        this.mode = i;
        this.connection = serverPort;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                this.connection.setState(4);
                return;
            case 1:
                this.connection.setState(1);
                return;
            case 2:
                this.connection.setState(8);
                return;
            case 3:
                this.connection.setState(9);
                return;
            case 4:
                this.connection.setState(10);
                return;
            default:
                ServerConnection serverPort = this.connection;
                byte[] received = serverPort.receivedData;
                if (received == null || received.length <= 0) {
                    serverPort.setState(12);
                } else {
                    serverPort.setState(11);
                    // Hand over messages until the callback has consumed all received data
                    do {
                        byte[] data = serverPort.receivedData;
                        // receiveMessage returns how many bytes it consumed. With 100 bytes and 60
                        // consumed, the remaining 40 bytes become receivedData and are passed on
                        // the next pass.
                        int consumed = serverPort.callback.receiveMessage(serverPort, data);
                        byte[] current = serverPort.receivedData;
                        // Consuming as many bytes as were held, or more, clears the buffer and
                        // ends the loop.
                        if (consumed < current.length) {
                            byte[] rest = new byte[(current.length - consumed)];
                            System.arraycopy(serverPort.receivedData, consumed, rest, 0, current.length - consumed);
                            serverPort.receivedData = rest;
                        } else {
                            serverPort.receivedData = null;
                        }
                    } while (serverPort.receivedData != null);
                }
                // setState(11) and the callbacks can change the state, for example through
                // reconnect, so the return to state 3 happens only if state 11 is still current.
                if (serverPort.state == 11) {
                    serverPort.setState(3);
                    return;
                }
                return;
        }
    }
}
