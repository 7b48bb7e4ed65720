/*
 * Hands out server URLs from a list one at a time under ForumHttpClient.lock. It falls back to a
 * fixed default address once the list is used up or absent.
 */
package unnamed;

import java.util.List;

class ServerUrlPool {
    int index;
    List urls;

    ServerUrlPool() {
        // -1 means nothing has been handed out yet, so the first nextUrl returns element 0. With
        // three URLs, calls return elements 0, 1 and 2, then the default.
        this.index = -1;
    }

    String nextUrl() {
        String str = "http://api.forum.example";
        synchronized (ForumHttpClient.lock) {
            if (this.urls == null || this.index >= this.urls.size() - 1) {
            } else {
                this.index++;
                str = (String) this.urls.get(this.index);
            }
        }
        return str;
    }

    void reset() {
        this.index = -1;
    }

    boolean isExhausted() {
        boolean exhausted;
        synchronized (ForumHttpClient.lock) {
            exhausted = this.urls == null || this.index >= this.urls.size() - 1;
        }
        return exhausted;
    }
}
