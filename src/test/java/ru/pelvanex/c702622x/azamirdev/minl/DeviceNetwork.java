package ru.pelvanex.c702622x.azamirdev.minl;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The device's network, as the tests set it.
 */
public class DeviceNetwork {

    /**
     * Cuts the network (every connection the app opens fails, as with no signal), or gives it
     * back. The JVM's proxy selector stands for it: a cut network is a proxy that nothing serves.
     */
    public static void network(boolean up) {
        // A null address gives direct connections; any address makes every connection go through
        // an HTTP proxy there, so with nothing serving it every request fails.
        ProxySelector.setDefault(ProxySelector.of(up ? null : new InetSocketAddress("127.0.0.1", 9)));
    }

    /**
     * Holds the network: every connection the app opens waits until the returned latch is counted
     * down (ten seconds at most), then goes out.
     */
    public static CountDownLatch holdNetwork() {
        CountDownLatch hold = new CountDownLatch(1);
        // Built once, outside select(), so each held connection goes out directly, even after an
        // earlier network(false).
        ProxySelector direct = ProxySelector.of(null);
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                try {
                    // The await result is ignored: after ten seconds the connection goes out even
                    // if the latch was never counted down.
                    hold.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag so the caller still sees it.
                    Thread.currentThread().interrupt();
                }
                return direct.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        return hold;
    }
}
