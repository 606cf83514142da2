/*
 * Sets a ServerConnection state chosen by mode, on whatever thread runs it. The connection is
 * taken from the HandlerHolder's target, which must be a ServerConnection or the cast throws.
 * Modes map to states as follows: 0 to 2, 1 to 13, 2 to 14, 3 to 5, 4 and 7 to 7, 5 to 6, 6 to 3,
 * 8 to 4, and any other mode to 1.
 */
package app.net;

import app.ui.handlers.HandlerHolder;

public final class StateRunnable implements Runnable {
    public final HandlerHolder holder;
    public final int mode;

    public StateRunnable(HandlerHolder handlerHolder, int i) {
        this.mode = i;
        this.holder = handlerHolder;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                ((ServerConnection) this.holder.target).setState(2);
                return;
            case 1:
                ((ServerConnection) this.holder.target).setState(13);
                return;
            case 2:
                ((ServerConnection) this.holder.target).setState(14);
                return;
            case 3:
                ((ServerConnection) this.holder.target).setState(5);
                return;
            case 4:
                ((ServerConnection) this.holder.target).setState(7);
                return;
            case 5:
                ((ServerConnection) this.holder.target).setState(6);
                return;
            case 6:
                ((ServerConnection) this.holder.target).setState(3);
                return;
            case 7:
                ((ServerConnection) this.holder.target).setState(7);
                return;
            case 8:
                ((ServerConnection) this.holder.target).setState(4);
                return;
            default:
                ((ServerConnection) this.holder.target).setState(1);
                return;
        }
    }
}
