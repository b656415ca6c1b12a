/*
 * Reports where the process is running: namespace, service and pod names, container image ID, and
 * whether it is in plain Docker or in Kubernetes. Service and pod names come from the local host
 * name, and the cluster lookups pair them with the namespace through one lazily created fabric8
 * client shared by all calls. The Docker and Kubernetes checks only scan /proc/1/cgroup and never
 * touch the client. Most lookups return "" or null on failure; getPodServerName and cgroup read
 * errors throw RuntimeException instead.
 */
package com.pelbevia.commons.license.utils;

import io.fabric8.kubernetes.api.model.Pod;
import io.fabric8.kubernetes.api.model.Service;
import io.fabric8.kubernetes.api.model.apps.StatefulSet;
import io.fabric8.kubernetes.client.DefaultKubernetesClient;
import io.fabric8.kubernetes.client.KubernetesClient;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class K8sEnvUtil {
    private static final Logger LOGGER = Logger.getLogger(K8sEnvUtil.class.getName());

    /**
     * Shared by every cluster lookup and created on the first getClient call.
     */
    private static KubernetesClient client;

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each creating a client.
     */
    private static KubernetesClient getClient() {
        if (client == null) {
            synchronized (K8sEnvUtil.class) {
                if (client == null) {
                    client = new DefaultKubernetesClient();
                }
            }
        }
        return client;
    }

    public static String getNameSpace() {
        // The namespace is taken from the client's configuration, not looked up from the host.
        String nameSpace = getClient().getNamespace();
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine("nameSpace: " + nameSpace);
        }
        return nameSpace;
    }

    public static String getServiceName() {
        try {
            String[] array = InetAddress.getLocalHost().toString().split("-");
            if (array.length <= 1) {
                return "";
            }
            if (LOGGER.isLoggable(Level.FINE)) {
                LOGGER.fine("serviceName: " + array[0]);
            }
            return array[0];
        } catch (Exception e) {
            LOGGER.warning("Can not get k8s env info " + e.getMessage());
            return "";
        }
    }

    public static String getPodServerName() {
        String podName;
        try {
            String split = InetAddress.getLocalHost().getHostName();
            // Keeps the part before the first dot, so "web-0.web.ns.svc" gives "web-0", and a name
            // with no dot is returned whole.
            podName =split.split("\\.")[0];

        } catch (UnknownHostException e) {
            // Unlike the other lookups, a failure to resolve the host name surfaces as an
            // unchecked exception.
            throw new RuntimeException("Load host name failed. " + e.getMessage());
        }

        return podName;
    }

    public static Service getService() {
        return getClient().services().inNamespace(getNameSpace()).withName(getServiceName()).get();
    }

    public static Pod getPod() {
        return getClient().pods().inNamespace(getNameSpace()).withName(getPodServerName()).get();
    }

    public static String getPodImageId() {
        try {
            // Only the first container's status is read; a missing pod, status or container list
            // ends up in the catch and yields "".
            return getPod().getStatus().getContainerStatuses().get(0).getImageID();
        } catch (Exception e) {
            if (LOGGER.isLoggable(Level.FINE)) {
                LOGGER.fine("Can not get k8s env info " + e.getMessage());
            }
            return "";
        }
    }

    public static boolean isRunningInDocker() {
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine("-----------------isRunningInDocker--------------------");
        }
        // Reads the cgroups of PID 1; where the file is absent, as on non-Linux hosts, the result
        // is false.
        File cGroupFile = new File("/proc/1/cgroup");

        try (BufferedReader reader = new BufferedReader(new FileReader(cGroupFile))) {

            StringBuilder sb = new StringBuilder();

            String line;
            while ((line = reader.readLine()) != null) {

                sb.append(line);
                // A docker line that also names kubepods is skipped, so
                // "12:memory:/kubepods/pod1/docker-abc" counts as Kubernetes only, and
                // isRunningInK8s returns true for it.
                if (line.contains("docker") && !line.contains("kubepods")) {
                    if (LOGGER.isLoggable(Level.FINE)) {
                        LOGGER.fine("isRunningInDocker : true");
                    }
                    return true;
                }
            }
            if (LOGGER.isLoggable(Level.FINE)) {
                // The loop has ended, so line is null at this point.
                LOGGER.fine("isRunningInDocker : false, content line " + line);
            }
            return false;

        } catch (FileNotFoundException e) {
            if (LOGGER.isLoggable(Level.FINE)) {
                LOGGER.fine("isRunningInDocker : false  " + e.getMessage());
            }
            return false;
        } catch (IOException e) {
            throw new RuntimeException("Read cgroup failed. " + e.getMessage());
        }
    }

    public static boolean isRunningInK8s() {
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine("-----------------isRunningInK8s--------------------");
        }
        File cGroupFile = new File("/proc/1/cgroup");

        try (BufferedReader reader = new BufferedReader(new FileReader(cGroupFile))) {

            StringBuilder sb = new StringBuilder();

            String line;
            while ((line = reader.readLine()) != null) {

                sb.append(line);
                if (line.contains("kubepods")) {
                    if (LOGGER.isLoggable(Level.FINE)) {
                        LOGGER.fine("isRunningInK8s : true");
                    }
                    return true;
                }
            }
            if (LOGGER.isLoggable(Level.FINE)) {
                LOGGER.fine("isRunningInK8s : false, content line " + line);
            }
            return false;

        } catch (FileNotFoundException e) {
            // This returns false just like isRunningInDocker does, but without logging.
            return false;
        } catch (IOException e) {
            throw new RuntimeException("Read cgroup failed. " + e.getMessage());
        }
    }

    public static StatefulSet getStateFulSet() {
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine("-----------------getStateFulSet--------------------");
        }

        // This listing is only logged; the match below fetches its own list.
        if (LOGGER.isLoggable(Level.FINE)) {
            List<StatefulSet> items = getClient().apps().statefulSets().inNamespace(getNameSpace()).list().getItems();

            for (StatefulSet item : items) {
                LOGGER.fine("statefulSet name: " + item.getMetadata().getName());
            }
        }

        try {
            List<StatefulSet> items = getClient().apps().statefulSets().inNamespace(getNameSpace()).list().getItems();

            for (StatefulSet item : items) {
                // This is a prefix match in list order: host "orders-svc-0" gives "orders", which
                // matches a StatefulSet named "orders" or "orders-db", whichever comes first. If
                // getServiceName returns "", every name matches and the first item is returned.
                if (item.getMetadata().getName().startsWith(getServiceName())) {
                    return item;
                }
            }
            return null;

        } catch (Exception e) {
            // Any client or cluster failure returns null, the same as finding no match.
            e.printStackTrace();
            return null;
        }
    }
}
