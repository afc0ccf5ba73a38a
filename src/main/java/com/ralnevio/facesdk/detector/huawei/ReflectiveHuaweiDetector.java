/*
 * Holds one instance of a class loaded by its fully qualified name and calls it only through
 * reflection, including the isDetectorReleased query that the detector adapters reuse.
 */
package com.ralnevio.facesdk.detector.huawei;

import reflection.ReflectionUtil;
import util.Logger;

/**
 * An adapter for <code>HuaweiXXXDetector</code>. Instantiates the detector by class name and calls it through reflection.
 */
public class ReflectiveHuaweiDetector {

    public Object target;

    public ReflectiveHuaweiDetector(String fqcn) {
        instantiate(fqcn);
    }

    public void instantiate(String fqcn) {
        Class clazz;
        try {
            clazz = Class.forName(fqcn);
        } catch (ClassNotFoundException e) {
            // A missing class is turned into a NullPointerException, so the constructor fails
            // immediately instead of returning an adapter with no target.
            throw new NullPointerException("Huawei Vision is absent. You should include Huawei Vision to your project.");
        }

        try {
            // If instantiation fails, the error is only logged and target stays null.
            this.target = clazz.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            Logger.error(e);
        }
    }

    public boolean isReleased() {
        Object result = ReflectionUtil.invoke(target, ReflectionUtil.findMethod(target, "isDetectorReleased"));
        // A null result from the reflected call counts as not released.
        return result != null && (boolean)result;
    }
}
