/*
 * Tests K8sEnvUtil against a fabric8 KubernetesMockServer, with InetAddress.getLocalHost() mocked
 * to return host name "cart-0.shop" so that name parsing does not depend on this machine. System
 * properties point the Kubernetes client at the mock server in namespace shop, with kubeconfig and
 * service-account lookup turned off. Each expectation is registered with once(), so only the first
 * matching request gets the stubbed answer.
 */
package com.pelbevia.commons.license.utils;

import io.fabric8.kubernetes.api.model.PodBuilder;
import io.fabric8.kubernetes.api.model.ServiceBuilder;
import io.fabric8.kubernetes.api.model.apps.StatefulSetBuilder;
import io.fabric8.kubernetes.api.model.apps.StatefulSetListBuilder;
import io.fabric8.kubernetes.client.server.mock.KubernetesMockServer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.mockito.MockedStatic;

import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.Mockito.CALLS_REAL_METHODS;
import static org.mockito.Mockito.mockStatic;

/**
 * Container facts of this machine, and API lookups against the Kubernetes mock server, on a
 * pod-style host name ("cart-0.shop", service "cart") whatever this machine's name is.
 */
class K8sEnvUtilTest {

    private static final KubernetesMockServer SERVER = new KubernetesMockServer(false);

    /**
     * Opened before and closed after each test, so the real host name is back outside each test.
     */
    private MockedStatic<InetAddress> localHost;

    @BeforeAll
    static void start() {
        SERVER.init();
        System.setProperty("kubernetes.master", SERVER.url("/"));
        System.setProperty("kubernetes.namespace", "shop");
        System.setProperty("kubernetes.auth.tryKubeConfig", "false");
        System.setProperty("kubernetes.auth.tryServiceAccount", "false");
    }

    @AfterAll
    static void stop() {
        SERVER.destroy();
    }

    @BeforeEach
    void podHostName() throws Exception {
        InetAddress pod = InetAddress.getByAddress("cart-0.shop", new byte[]{127, 0, 0, 1});
        // CALLS_REAL_METHODS keeps the other InetAddress methods real, and only getLocalHost is
        // stubbed.
        localHost = mockStatic(InetAddress.class, CALLS_REAL_METHODS);
        localHost.when(InetAddress::getLocalHost).thenReturn(pod);
    }

    @AfterEach
    void realHostName() {
        localHost.close();
    }

    @Test
    void hostNamePartsAndCgroups() throws Exception {
        // From cart-0.shop, the pod name is the part before the first dot and the service name is
        // cart.
        assertEquals("cart-0", K8sEnvUtil.getPodServerName());
        assertEquals("cart", K8sEnvUtil.getServiceName());

        // Reads this machine's real /proc/1/cgroup, so the expected values follow whatever
        // environment runs the test. Files.readAllLines throws if the file does not exist.
        List<String> cgroups = Files.readAllLines(Paths.get("/proc/1/cgroup"));
        assertEquals(cgroups.stream().anyMatch(l -> l.contains("kubepods")), K8sEnvUtil.isRunningInK8s());
        // A docker line counts only when it does not also mention kubepods.
        assertEquals(cgroups.stream().anyMatch(l -> l.contains("docker") && !l.contains("kubepods")), K8sEnvUtil.isRunningInDocker());
    }

    @Test
    void podAndStatefulSetLookups() {
        SERVER.expect().get().withPath("/api/v1/namespaces/shop/pods/cart-0")
                .andReturn(200, new PodBuilder().withNewMetadata().withName("cart-0").endMetadata()
                        .withNewStatus().addNewContainerStatus().withImageID("sha256:abc").endContainerStatus().endStatus().build())
                .once();
        // Of the two listed stateful sets, the util is expected to return cart-set, not web.
        SERVER.expect().get().withPath("/apis/apps/v1/namespaces/shop/statefulsets")
                .andReturn(200, new StatefulSetListBuilder()
                        .addToItems(new StatefulSetBuilder().withNewMetadata().withName("web").endMetadata().build())
                        .addToItems(new StatefulSetBuilder().withNewMetadata().withName("cart-set").endMetadata().build()).build())
                .once();
        assertEquals("shop", K8sEnvUtil.getNameSpace());
        assertEquals("sha256:abc", K8sEnvUtil.getPodImageId());
        assertEquals("cart-set", K8sEnvUtil.getStateFulSet().getMetadata().getName());
        // The pod expectation answered only once, so this second lookup gets no stub and yields an
        // empty string.
        assertEquals("", K8sEnvUtil.getPodImageId());
    }

    @Test
    void serviceLookup() {
        SERVER.expect().get().withPath("/api/v1/namespaces/shop/services/cart")
                .andReturn(200, new ServiceBuilder().withNewMetadata().withName("cart").endMetadata().build()).once();
        // The service is fetched by the name parsed from the host name.
        assertEquals("cart", K8sEnvUtil.getService().getMetadata().getName());
    }
}
