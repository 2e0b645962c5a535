/*
 * A Runnable that keeps an AliAgentImpl reference; running it does nothing.
 */
package agent;

public final class IdleTask implements Runnable {
    public final AliAgentImpl owner;

    public IdleTask(AliAgentImpl owner) {
        this.owner = owner;
    }

    @Override // java.lang.Runnable
    public final void run() {
    }
}
