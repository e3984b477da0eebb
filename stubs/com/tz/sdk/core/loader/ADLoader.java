// Stand-in for the coral ad SDK's (com.tz.sdk.core) ad loader: hands `count` plain entries of the asked
// type and source to its listener, on the main looper.
package com.tz.sdk.core.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tz.sdk.core.ad.ADSource;
import com.tz.sdk.core.ad.ADType;
import com.tz.sdk.core.ad.CoralAD;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ADLoader {
    private final Context context;
    private ADType type;
    private ADSource source;
    private int count = 1;
    private boolean reward;
    private Map<String, Object> params;

    public ADLoader(Context context) {
        this.context = context;
    }

    public ADLoader get(ADType type) {
        this.type = type;
        return this;
    }

    public ADLoader from(ADSource source) {
        this.source = source;
        return this;
    }

    public ADLoader count(int count) {
        this.count = count;
        return this;
    }

    public ADLoader reward(boolean reward) {
        this.reward = reward;
        return this;
    }

    public ADLoader with(Map<String, Object> params) {
        this.params = params;
        return this;
    }

    /**
     * This stub builds count entries locally from the type, source, reward flag and account_id
     * param, and never reports failure through onAdFailed.
     */
    public void load(ADLoaderListener listener) {
        List<CoralAD> ads = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            String description = (reward ? "reward task for " : "ad for ") + (params == null ? null : params.get("account_id"));
            ads.add(new CoralAD(source + " " + type + " " + i, description, context.getPackageName() + ".coral" + i));
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdLoaded(ads));
    }
}
