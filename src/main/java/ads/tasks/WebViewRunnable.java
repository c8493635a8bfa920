/*
 * Posts an InitRunnable of kind 0 for its WebViewClientWrapper onto that wrapper's own executor,
 * so installing the client runs there rather than on the calling thread.
 */
package ads.tasks;

public final class WebViewRunnable implements Runnable
{

    public final WebViewClientWrapper client;
    public WebViewRunnable(WebViewClientWrapper client)
    {
        this.client = client;
    }

    @Override
    public final void run()
    {
        WebViewClientWrapper client = this.client;
        InitRunnable task = new InitRunnable(client, 0);
        client.executor.execute(task);
    }
}
