/*
 * Hand-builds a class in the form an AspectJ around-advice weave produces and checks that its
 * calls, routed through PatchRuntime or PatchAspect, still run the original bodies. Each woven
 * method packs its target, arguments and join point into a closure whose run() calls a static body
 * method; the result comes back boxed and any throwable is rethrown to the caller unchanged. A
 * second test checks that ReflectUtils.copyFields copies an instance field of a class that also
 * declares a static final constant.
 */
package com.netease.patch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.junit.Test;

import java.io.IOException;

public class PatchRuntimeTest {

    /**
     * A class as the AspectJ weaver leaves it: each method hands a closure over its original body
     * to the patch runtime.
     */
    static class Woven {
        /**
         * Built once in the static block; each describes one method's name, declaring type,
         * parameters, checked exceptions and return type for the join points made per call.
         */
        private static final JoinPoint.StaticPart SCALE_POINT;
        private static final JoinPoint.StaticPart LOAD_POINT;

        static {
            Factory factory = new Factory("Woven.java", Woven.class);
            SCALE_POINT = factory.makeSJP("method-execution",
                    factory.makeMethodSig("1", "scale", "com.netease.patch.PatchRuntimeTest$Woven", "int", "value", "", "int"), 10);
            LOAD_POINT = factory.makeSJP("method-execution",
                    factory.makeMethodSig("1", "load", "com.netease.patch.PatchRuntimeTest$Woven", "", "", "java.io.IOException", "void"), 20);
        }

        final int factor;
        /**
         * Counts how often load's original body has run; the second run throws.
         */
        int loads;

        Woven(int factor) {
            this.factor = factor;
        }

        /**
         * Wraps this, the boxed argument and a new join point into a ScaleClosure, runs it through
         * PatchRuntime and unboxes the Object result. Any Throwable, checked or not, leaves
         * through rethrow unchanged.
         */
        int scale(int value) {
            try {
                JoinPoint joinPoint = Factory.makeJP(SCALE_POINT, this, this, Conversions.intObject(value));
                return Conversions.intValue(PatchRuntime.getInstance().run(
                        new ScaleClosure(new Object[]{this, Conversions.intObject(value), joinPoint}).linkClosureAndJoinPoint(69648)));
            } catch (Throwable throwable) {
                throw rethrow(throwable);
            }
        }

        /**
         * The original body as a static method with the instance passed explicitly; with factor 3
         * and value 7 it returns 21.
         */
        static final int scale_aroundBody0(Woven woven, int value, JoinPoint joinPoint) {
            return woven.factor * value;
        }

        void load() throws IOException {
            try {
                JoinPoint joinPoint = Factory.makeJP(LOAD_POINT, this, this);
                // Unlike scale, this goes straight to PatchAspect's around advice instead of
                // PatchRuntime.run, so both routes are exercised.
                PatchAspect.aspectOf().aroundExecution(new LoadClosure(new Object[]{this, joinPoint}).linkClosureAndJoinPoint(69648));
            } catch (Throwable throwable) {
                throw rethrow(throwable);
            }
        }

        /**
         * The first call raises loads to 1 and returns; the second raises it to 2 and throws.
         */
        static final void load_aroundBody2(Woven woven, JoinPoint joinPoint) throws IOException {
            woven.loads++;
            if (woven.loads > 1) {
                throw new IOException("loaded twice");
            }
        }

        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    /**
     * State layout is [Woven, boxed int, JoinPoint], in the order scale builds it; run ignores its
     * args and reads only the state.
     */
    static class ScaleClosure extends AroundClosure {
        ScaleClosure(Object[] state) {
            super(state);
        }

        @Override
        public Object run(Object[] args) throws Throwable {
            Object[] state = this.state;
            return Conversions.intObject(Woven.scale_aroundBody0((Woven) state[0], Conversions.intValue(state[1]), (JoinPoint) state[2]));
        }
    }

    /**
     * State layout is [Woven, JoinPoint] as built in load; run returns null because the body is
     * void.
     */
    static class LoadClosure extends AroundClosure {
        LoadClosure(Object[] state) {
            super(state);
        }

        @Override
        public Object run(Object[] args) throws Throwable {
            Object[] state = this.state;
            Woven.load_aroundBody2((Woven) state[0], (JoinPoint) state[1]);
            return null;
        }
    }

    @Test
    public void wovenMethodRunsItsOriginalBody() throws Exception {
        Woven woven = new Woven(3);
        assertEquals(21, woven.scale(7));

        woven.load();
        // One successful load leaves the counter at 1, which sets up the failure on the next call.
        assertEquals(1, woven.loads);
        // What the original body throws reaches the caller unchanged.
        try {
            woven.load();
            fail();
        } catch (IOException e) {
            assertEquals("loaded twice", e.getMessage());
        }
        // The runtime's singleton and the aspect instance must be one object, so state held by
        // either is the same.
        assertSame(PatchRuntime.getInstance(), PatchRuntime.aspectOf());
    }

    /**
     * A constant and one instance field, so that copyFields meets the constant before or after
     * size.
     */
    static class Settings {
        static final String NAME = "settings";
        int size;
    }

    @Test
    public void copyingGoesOnPastAConstant() {
        Settings src = new Settings();
        src.size = 4;
        Settings dst = new Settings();
        // If copyFields stopped at the static final field, dst.size would stay 0 instead of 4.
        ReflectUtils.copyFields(src, dst);
        assertEquals(4, dst.size);
    }
}
