package com.teltenor.dam.db;

import android.content.Context;

import com.teltenor.dam.models.store.DNEvent;
import com.teltenor.dam.models.store.Token;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the teltenor ad SDK's download service (not the real SDK, which is not rebuilt here): the SDK's store, kept in memory: the install records of downloaded apps and the events
 * waiting to be reported. It holds no app key, token or user agent, as no ad account is set up.
 */
public class DamDatabase {
    private static DamDatabase instance;

    private final Map<String, String> installRecords = new HashMap<String, String>();
    private final List<DNEvent> events = new ArrayList<DNEvent>();

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new DamDatabase();
        }
    }

    public static synchronized DamDatabase getInstance() {
        return instance;
    }

    public synchronized void saveInstallRecord(String packageName, String model) {
        installRecords.put(packageName, model);
    }

    public synchronized boolean hasInstallRecord(String packageName) {
        return installRecords.containsKey(packageName);
    }

    public synchronized String getInstallRecord(String packageName) {
        return installRecords.get(packageName);
    }

    public synchronized void removeInstallRecord(String packageName) {
        installRecords.remove(packageName);
    }

    public String getUserAgent() {
        return null;
    }

    public String getAppKey() {
        return null;
    }

    public Token getToken() {
        return null;
    }

    public synchronized void addEvent(DNEvent event) {
        events.add(event);
    }

    public synchronized List<DNEvent> getEvents(int maxCount) {
        return new ArrayList<DNEvent>(events.subList(0, Math.min(maxCount, events.size())));
    }

    public synchronized void removeEvents(List<DNEvent> sent) {
        events.removeAll(sent);
    }
}
