// Stand-in for BGABanner's TransitionEffect (not served): the page-change effect; Default is the
// plain slide.
package cn.bingoogolapple.bgabanner.transformer;

public enum TransitionEffect {
    /**
     * Only Default exists here; the library's enum names many more effects.
     */
    Default
}
