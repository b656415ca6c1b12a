package com.pelbevia.commons.license.utils;

import io.fabric8.kubernetes.api.model.PodBuilder;
import io.fabric8.kubernetes.api.model.ServiceBuilder;
import io.fabric8.kubernetes.api.model.apps.StatefulSetBuilder;
import io.fabric8.kubernetes.api.model.apps.StatefulSetListBuilder;
import io.fabric8.kubernetes.client.server.mock.KubernetesMockServer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

/**
 * J16: container facts of this machine, and API lookups against the Kubernetes mock server.
 */
class K8sEnvUtilTest {

    private static final KubernetesMockServer SERVER = new KubernetesMockServer(false);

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

    @Test
    void hostNamePartsAndCgroups() throws Exception {
        String hostName = InetAddress.getLocalHost().getHostName();
        assertEquals(hostName.split("\\.")[0], K8sEnvUtil.getPodServerName());
        String address = InetAddress.getLocalHost().toString();
        assertEquals(address.contains("-") ? address.substring(0, address.indexOf('-')) : "", K8sEnvUtil.getServiceName());

        List<String> cgroups = Files.readAllLines(Paths.get("/proc/1/cgroup"));
        assertEquals(cgroups.stream().anyMatch(l -> l.contains("kubepods")), K8sEnvUtil.isRunningInK8s());
        assertEquals(cgroups.stream().anyMatch(l -> l.contains("docker") && !l.contains("kubepods")), K8sEnvUtil.isRunningInDocker());
    }

    @Test
    void podAndStatefulSetLookups() {
        String pod = K8sEnvUtil.getPodServerName();
        SERVER.expect().get().withPath("/api/v1/namespaces/shop/pods/" + pod)
                .andReturn(200, new PodBuilder().withNewMetadata().withName(pod).endMetadata()
                        .withNewStatus().addNewContainerStatus().withImageID("sha256:abc").endContainerStatus().endStatus().build())
                .once();
        SERVER.expect().get().withPath("/apis/apps/v1/namespaces/shop/statefulsets")
                .andReturn(200, new StatefulSetListBuilder().addToItems(new StatefulSetBuilder().withNewMetadata()
                        .withName(K8sEnvUtil.getServiceName() + "-set").endMetadata().build()).build())
                .once();
        assertEquals("shop", K8sEnvUtil.getNameSpace());
        assertEquals("sha256:abc", K8sEnvUtil.getPodImageId());
        assertEquals(K8sEnvUtil.getServiceName() + "-set", K8sEnvUtil.getStateFulSet().getMetadata().getName());
        assertEquals("", K8sEnvUtil.getPodImageId());
    }

    @Test
    void serviceLookup() {
        String service = K8sEnvUtil.getServiceName();
        assumeFalse(service.isEmpty(), "the host name has no service part");
        SERVER.expect().get().withPath("/api/v1/namespaces/shop/services/" + service)
                .andReturn(200, new ServiceBuilder().withNewMetadata().withName(service).endMetadata().build()).once();
        assertEquals(service, K8sEnvUtil.getService().getMetadata().getName());
    }
}
