/*
 * Builds and checks a machine-binding token from an ordered list of HardWareContentValve steps.
 * generate asks each valve in list order for a fragment, joins the non-empty fragments with "_"
 * and AES-encrypts the result under a constant key. validate decrypts one or more comma-separated
 * tokens with the same key, splits the text into key@value pairs and requires every current valve
 * to accept that map. The pipeline is mutable state shared by both paths, so genK8sInstance,
 * clearPipeline or addPipeline change what every later generate and validate call uses.
 */
package com.pelbevia.commons.license.utils;

import com.pelbevia.commons.license.utils.cipher.AESUtil;
import com.pelbevia.commons.license.utils.valve.HardWareContentValve;
import com.pelbevia.commons.license.utils.valve.impl.InstanceContentValve;
import com.pelbevia.commons.license.utils.valve.impl.MachineContentValve;
import com.pelbevia.commons.license.utils.valve.impl.NodeContentValve;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HardWareIdTools {

    /**
     * Raw list whose entries are cast to HardWareContentValve in generate and matchAllValves, so
     * any other type fails there with ClassCastException. The no-argument constructor fills it
     * with instance, machine and node valves, in that order.
     */
    private List pipeline = new ArrayList();

    public HardWareIdTools() {
        this.pipeline.add(new InstanceContentValve());
        this.pipeline.add(new MachineContentValve());
        this.pipeline.add(new NodeContentValve());
    }

    /**
     * @Description: true为集群，false为单点
     * @Param: [isCluster]
     * */
    public HardWareIdTools genK8sInstance(boolean isCluster) {
        // Replaces the current list: cluster mode keeps only the instance valve, single mode adds
        // the node valve after it; the machine valve is dropped in both cases.
        this.pipeline.clear();
        this.pipeline.add(new InstanceContentValve());
        if(!isCluster) {
            this.pipeline.add(new NodeContentValve());
        }
        return this;
    }

    /**
     * Starts from the given valves only, without the defaults; with no valves, validate accepts
     * any token whose decrypted text contains "_" or "@".
     */
    public HardWareIdTools(HardWareContentValve... parans) {
        this.pipeline.addAll(Arrays.asList(parans));
    }

    /**
     * Returns the live list, so changes made through it affect later generate and validate calls.
     */
    public List getPipeline() {
        return pipeline;
    }

    public HardWareIdTools clearPipeline() {
        this.pipeline.clear();
        return this;
    }

    /**
     * A null valve is ignored; others are appended at the end, which fixes their fragment's place
     * in the generated text.
     */
    public HardWareIdTools addPipeline(HardWareContentValve param) {
        if (param == null) {
            return this;
        }
        this.pipeline.add(param);
        return this;
    }

    public String generate() {
        StringBuilder builder = new StringBuilder();
        int size = pipeline.size();
        for (int i = 0; i < size; i++) {
            HardWareContentValve valve = (HardWareContentValve) pipeline.get(i);
            String string = valve.genHardWareId();
            if (string != null && !string.isEmpty()) {
                // The separator depends on the loop index, so fragments "a", "" and "c" give
                // "a_c".
                if (i > 0) {
                    builder.append("_");
                }
                builder.append(string);
            }
        }

        // validateToken decrypts with the same key literal, so both must change together or
        // existing tokens stop validating.
        return AESUtil.encrypt(builder.toString(), "REPLACE_WITH_HARDWARE_ID_KEY");
    }

    /**
     * A null or empty token string returns true, so no binding is checked. A comma-separated list
     * such as "t1,t2" passes if any single token validates.
     */
    public Boolean validate(String stringInfo) {
        if (stringInfo != null && !stringInfo.isEmpty()) {
            if (stringInfo.contains(",")) {
                String[] list = stringInfo.split(",");
                for (String kt : list) {
                    if (validateToken(kt)) {
                        return true;
                    }
                }

                return false;
            } else {
                return validateToken(stringInfo);
            }
        } else {
            return true;
        }
    }

    private Boolean validateToken(String token) {
        // Empty or null decrypted text, or text with neither "_" nor "@", returns false.
        String str = AESUtil.decrypt(token, "REPLACE_WITH_HARDWARE_ID_KEY");
        if (str != null && !str.isEmpty()) {
            if (str.contains("_") || str.contains("@")) {
                return matchAllValves(parseParams(str));
            }
        } else {
            return false;
        }
        return false;
    }

    private static Map parseParams(String string) {
        // Each "_"-separated piece must be key@value; for example "a@1_b@2" gives {a=1, b=2}, and
        // a repeated key keeps its last value. Text lacking either separator yields an empty map.
        if (string != null && string.contains("_") && string.contains("@")) {
            Map map = new HashMap();
            for (String str : string.split("_")) {
                String[] head = str.split("@");
                map.put(head[0], head[1]);
            }
            return map;
        }
        return new HashMap();
    }

    private Boolean matchAllValves(Map params) {
        // An empty pipeline accepts before the map is examined; otherwise an empty map fails, and
        // the first valve that rejects the map ends the check with false.
        if (pipeline.isEmpty()) {
            return Boolean.TRUE;
        }
        if (params.isEmpty()) {
            return false;
        }
        int size = pipeline.size();
        for (int i = 0; i < size; i++) {
            HardWareContentValve valve = (HardWareContentValve) pipeline.get(i);
            if (!valve.compareParam(params)) {
                return false;
            }
        }

        return true;
    }
}
