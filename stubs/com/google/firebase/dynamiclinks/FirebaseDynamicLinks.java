// Stand-in for Firebase Dynamic Links, which needs Google's servers: short links are made here as
// the domain prefix plus a code drawn from the long link, and the pairs are kept in memory, so an
// intent opening a short link made in this process gives its long link back.
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseDynamicLinks {

    private static final FirebaseDynamicLinks INSTANCE = new FirebaseDynamicLinks();

    /** Long links by their short link's text. */
    private final Map<String, Uri> longLinks = new ConcurrentHashMap<>();

    private FirebaseDynamicLinks() {
    }

    public static FirebaseDynamicLinks getInstance() {
        return INSTANCE;
    }

    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder(this);
    }

    /**
     * Completes with the link the intent carries, or the long link when that is a short link made
     * here; with null when the intent carries no link.
     */
    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri link = intent == null ? null : intent.getData();
        if (link == null) {
            return Tasks.forResult(null);
        }
        // A short link from an earlier process comes back unresolved here; Firebase's servers
        // would give its long link.
        Uri longLink = longLinks.get(link.toString());
        return Tasks.forResult(new PendingDynamicLinkData(longLink != null ? longLink : link));
    }

    /** The same long link always gets the same code. */
    Uri shorten(Uri longLink, String domainUriPrefix) {
        String code = UUID.nameUUIDFromBytes(longLink.toString().getBytes(StandardCharsets.UTF_8))
                .toString().replace("-", "").substring(0, 12);
        Uri shortLink = Uri.parse(domainUriPrefix).buildUpon().appendPath(code).build();
        longLinks.put(shortLink.toString(), longLink);
        return shortLink;
    }
}
