package com.netease.hearttouch.hthttpdns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.RuntimeEnvironment;

import com.netease.hearttouch.hthttpdns.model.EncryptType;
import com.netease.hearttouch.hthttpdns.model.QueryErrorType;
import com.netease.hearttouch.hthttpdns.utils.ServerSelector;
import com.netease.hearttouch.hthttpdns.utils.SpHelper;
import com.netease.util.app.MyApplication;
import com.nt.topline.stub.server.LocalServer;
import com.nt.topline.testing.Await;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class HttpDnsTest {
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        // The DNS server list's built-in address is replaced by this machine; the stand-in server
        // answers it as the HTTP proxy.
        System.setProperty("hthttpdns.server", "127.0.0.1");
        // These resets must come before init so that init builds a fresh instance rather than
        // reusing one from an earlier test.
        ReflectionHelpers.setStaticField(HttpDnsManager.class, "instance", null);
        ReflectionHelpers.setStaticField(SpHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(ServerSelector.class, "server", null);
        // An index of 0 makes the first server in the list the one queried.
        ReflectionHelpers.setStaticField(ServerSelector.class, "serverIndex", 0);
        server = LocalServer.startAsProxy();
        HttpDnsManager.init(RuntimeEnvironment.getApplication(), EncryptType.NONE);
    }

    @After
    public void tearDown() {
        server.stop();
        // Clearing the property keeps later test classes on the built-in server list.
        System.clearProperty("hthttpdns.server");
    }

    @Test
    public void resolvesAHostCachesItForItsTtlAndRefreshesItWhenExpired() throws Exception {
        HttpDnsManager dns = HttpDnsManager.getInstance();
        List<String> resolved = new ArrayList<String>();
        // Collects the domain names from each result map; the test uses this only to learn that a
        // lookup has finished.
        dns.setResultListener((requestId, domainIps) -> resolved.addAll(domainIps.keySet()));

        // The first call misses, returns null, and starts the query that the next line waits for.
        assertNull(dns.getIps("api.example.com"));
        Await.until(() -> !resolved.isEmpty());
        assertEquals("api.example.com", server.received("127.0.0.1", "/d").get(0).body.trim());
        assertEquals(Arrays.asList("10.0.0.1", "10.0.0.2"), dns.getIps("api.example.com"));
        // Still exactly one request, so the getIps call at 211 was served from the cache without a
        // new query.
        assertEquals(1, server.received("127.0.0.1", "/d").size());

        // The answer lives one second; after that it is withheld and asked for again.
        Thread.sleep(1100);
        // Past the TTL, getIps returns null again and sends a second query, which brings the count
        // to 2.
        assertNull(dns.getIps("api.example.com"));
        Await.until(() -> server.received("127.0.0.1", "/d").size() == 2);
        Await.until(() -> dns.getIps("api.example.com") != null);
        assertEquals(Arrays.asList("10.0.0.1", "10.0.0.2"), dns.getIps("api.example.com"));
    }

    @Test
    public void aFailingServerIsReportedAndTheNextServerIsAskedOnTheNextNetwork() {
        // 127.0.0.2 has no DNS data on the stand-in server, so it answers 404.
        ServerSelector.setServerWithBackup("127.0.0.2", "127.0.0.1");
        HttpDnsManager dns = HttpDnsManager.getInstance();
        List<QueryErrorType> errors = new ArrayList<QueryErrorType>();
        // Records only the error type of each report.
        dns.setErrorCallback((account, hosts, type, e) -> errors.add(type));

        assertNull(dns.getIps("api.example.com"));
        Await.until(() -> !errors.isEmpty());
        assertEquals(QueryErrorType.NDQueryIPErrorServerError, errors.get(0));

        // Joining Wi-Fi lifts the pause after a failure; the next query goes to the backup server.
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow ConnectivityManager now reports a connected Wi-Fi network, and the broadcast
        // at 239 lets the manager see the change.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Await.until(() -> dns.getIps("api.example.com") != null);
        // The check is ">= 1" because the failing server may be asked more than once, while the
        // backup must have been asked exactly once.
        assertTrue(server.received("127.0.0.2", "/d").size() >= 1);
        assertEquals(1, server.received("127.0.0.1", "/d").size());
    }
}
