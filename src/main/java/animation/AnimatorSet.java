/*
 * Runs a group of v_2 animators together and reports the group, not each animator, to one w_2
 * listener. start gives every animator the optional delay, interpolator and shared x_2 listener,
 * then calls c() on each. The shared listener forwards its first a call as listener.a(null); once
 * b has been called as often as there are animators, it calls listener.b(null) and resets, so the
 * set can start again. add and the setters are ignored while started.
 */
package animation;

import android.support.v4.view.v_2;
import android.support.v4.view.w_2;
import android.support.v4.view.x_2;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;

public class AnimatorSet
{
    /**
     * -1 means no delay was set; only values of 0 or more reach the animators.
     */
    private long startDelay 				= -1;
    private Interpolator interpolator;
    w_2 listener;

    private boolean started 				= false;
    private final x_2 animatorListener = new x_2()
    {
        // Shadows the outer started and tracks whether listener.a was sent in the current run.
        private boolean started 			= false;
        private int finishedCount 			= 0;

        @Override
        public void a(View view)
        {
            if (!started)
            {
                started = true;
                if (listener != null)
                {
                    listener.a(null);
                }
            }
        }

        void reset()
        {
            finishedCount = 0;
            this.started = false;
            AnimatorSet.this.resetStarted();
        }

        @Override
        public void b(View view)
        {
            finishedCount++;
            // Example: with three animators, listener.b fires on the third call and the count
            // returns to 0.
            if (finishedCount == animators.size())
            {
                if (listener != null)
                {
                    listener.b(null);
                }
                reset();
            }
        }
    };

    final ArrayList<v_2> animators 	= new ArrayList<v_2>();

    /**
     * Add an animation to animations set.
     */
    public AnimatorSet add(v_2 animator)
    {
        if (!started )
        {
            animators.add(animator);
        }
        return this;
    }

    /**
     * Add two animations, passing the first animator's timing value on to the second one.
     */
    public AnimatorSet then(v_2 first, v_2 next)
    {
        animators.add(first);

        // Pass the first animator's timing value on to the next animator
        next.b(first.a());

        animators.add(next);
        return this;
    }

    /**
     * Start animating.
     */
    public void start()
    {
        if(!started)
        {
            for(v_2 animator : animators)
            {
                if ( startDelay >= 0 )
                {
                    animator.a(startDelay);
                }
                if ( interpolator != null )
                {
                    animator.a(interpolator);
                }
                // The shared listener is attached only if a listener was set before start.
                if ( listener != null )
                {
                    animator.a( animatorListener );
                }
                animator.c();
            }
            started = true;
        }
    }

    /**
     * Called from the shared listener's reset, so completion makes the set startable again.
     */
    void resetStarted() { started = false; }

    /**
     * Cancel animating.
     */
    public void cancel()
    {
        if(started)
        {
            for(v_2 animator : animators)
            {
                animator.b();
            }
            started = false;
        }
    }

    public AnimatorSet setStartDelay(long delay)
    {
        if ( !started ) {
            startDelay = delay;
        }
        return this;
    }

    public AnimatorSet setInterpolator(Interpolator i)
    {
        if ( !started )
        {
            interpolator = i;
        }
        return this;
    }

    public AnimatorSet setListener(w_2 l)
    {
        if ( !started )
        {
            listener = l;
        }
        return this;
    }
}
