// Stand-in for Firebase Dynamic Links, which needs Google's servers: the builder of a link, with
// the settings the app gives it.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class DynamicLink {

    private DynamicLink() {
    }

    public static final class Builder {

        private final FirebaseDynamicLinks links;
        private Uri link;
        private String domainUriPrefix;

        Builder(FirebaseDynamicLinks links) {
            this.links = links;
        }

        public Builder setLink(Uri link) {
            this.link = link;
            return this;
        }

        public Builder setDomainUriPrefix(String domainUriPrefix) {
            this.domainUriPrefix = domainUriPrefix;
            return this;
        }

        /** Accepted for the callers; every link made here opens this app alike. */
        public Builder setAndroidParameters(AndroidParameters androidParameters) {
            return this;
        }

        /** Fails when the link or the domain prefix is missing. */
        public Task<ShortDynamicLink> buildShortDynamicLink() {
            if (link == null || domainUriPrefix == null || domainUriPrefix.isEmpty()) {
                return Tasks.forException(new IllegalStateException("A link and a domain URI prefix are needed"));
            }
            // Completes at once with a link made in memory; Firebase asks its servers for it.
            return Tasks.forResult(new ShortDynamicLink(links.shorten(link, domainUriPrefix)));
        }
    }

    public static final class AndroidParameters {

        private AndroidParameters() {
        }

        public static final class Builder {

            public AndroidParameters build() {
                return new AndroidParameters();
            }
        }
    }
}
