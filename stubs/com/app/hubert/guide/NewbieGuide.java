// Stand-in for NewbieGuide (com.app.hubert.guide, not served): entry point that builds a guide
// overlay for a fragment's screen.
package com.app.hubert.guide;

import androidx.fragment.app.Fragment;

import com.app.hubert.guide.core.Builder;

public class NewbieGuide {
    /**
     * Only the Fragment form exists in this stub; the library also has an Activity form.
     */
    public static Builder with(Fragment fragment) {
        return new Builder(fragment);
    }
}
