// Part of the stand-in for React Native's native runtime: the JavaScript side of the React
// context that ShadowReactInstanceManager answers. The bridge (CatalystInstance) is a proxy whose
// JavaScript modules record each device event that native code emits, in order, for a run or a
// test to read; its message queues all run on the main looper.
package com.facebook.react.jvm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.queue.MessageQueueThread;
import com.facebook.react.bridge.queue.ReactQueueConfiguration;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class RecordingJavaScript implements InvocationHandler {

    private static final List<Object[]> EVENTS = new CopyOnWriteArrayList<>();

    /**
     * The arguments of each RCTDeviceEventEmitter.emit call, in order: [0] name, [1] data.
     */
    public static List<Object[]> events() {
        return new ArrayList<>(EVENTS);
    }

    public static void clear() {
        EVENTS.clear();
    }

    static ReactApplicationContext newReactContext(Context application) {
        ReactApplicationContext reactContext = new ReactApplicationContext(application);
        reactContext.initializeWithInstance(proxy(CatalystInstance.class));
        return reactContext;
    }

    private static <T> T proxy(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(
                type.getClassLoader(), new Class<?>[] {type}, new RecordingJavaScript()));
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        switch (method.getName()) {
            case "getJSModule":
                return proxy((Class<?>) args[0]);
            case "getReactQueueConfiguration":
                return proxy(ReactQueueConfiguration.class);
            case "getUIQueueThread":
            case "getNativeModulesQueueThread":
            case "getJSQueueThread":
                return proxy(MessageQueueThread.class);
            case "runOnQueue":
                return new Handler(Looper.getMainLooper()).post((Runnable) args[0]);
            case "isOnThread":
                return Looper.myLooper() == Looper.getMainLooper();
            case "emit":
                EVENTS.add(args.clone());
                return null;
            case "equals":
                return proxy == args[0];
            case "hashCode":
                return System.identityHashCode(proxy);
            default:
                // Nothing here is destroyed or has run a bundle; other calls have no answer.
                return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
        }
    }
}
