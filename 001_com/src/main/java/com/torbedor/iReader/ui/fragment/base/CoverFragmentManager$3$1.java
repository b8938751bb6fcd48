package com.torbedor.iReader.ui.fragment.base;

class CoverFragmentManager$3$1 implements Runnable
{
    public final CoverFragmentManager$3 this$1;

    @Override
    public void run()
    {
        // Transitions are re-enabled on the container before the callback runs, once the delay has
        // passed.
        CoverFragmentManager.containerOf(this$1.fragmentManager).setTransitionEnabled(true);
        CoverFragmentManager$3 outer = this$1;
        CoverFragmentManager.runCallback(outer.fragmentManager, outer.val$callback);
    }

    public CoverFragmentManager$3$1(CoverFragmentManager$3 outer)
    {
        super();
        this$1 = outer;
    }
}
