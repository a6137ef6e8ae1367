/*
 * Changes the placement of its second child after each layout, but only when there are exactly two
 * children. If both children's full heights fit in this layout's visible height, the second is
 * placed below the first; otherwise it is pinned to the parent's bottom. When either rule changed,
 * another layout pass is posted. With any other child count, it lays out as a plain
 * RelativeLayout.
 */
package be.evnetia.jupiter.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class TopBottomResponsiveRelativeLayout extends RelativeLayout {
    public TopBottomResponsiveRelativeLayout( Context context ) {
        super( context );
    }

    public TopBottomResponsiveRelativeLayout( Context context, AttributeSet attrs, int defStyle ) {
        super( context, attrs, defStyle );
    }

    public TopBottomResponsiveRelativeLayout( Context context, AttributeSet attrs ) {
        super( context, attrs );
    }

    @Override
    protected void onLayout( boolean changed, int l, int t, int r, int b ) {
        super.onLayout( changed, l, t, r, b );
        if( getChildCount() == 2 ) {
            RelativeLayout.LayoutParams layoutParams;
            View topChild = getChildAt( 0 );
            View bottomChild = getChildAt( 1 );
            
            // The cast expects RelativeLayout params, which children of this layout normally have.
            layoutParams = (RelativeLayout.LayoutParams) bottomChild.getLayoutParams();

            Rect rTop = new Rect();
            Rect rBottom = new Rect();
            Rect rRelative = new Rect(); 

            // the children's whole heights, not the parts left visible by the parent
            rTop.set( 0, 0, topChild.getWidth(), topChild.getHeight() );
            rBottom.set( 0, 0, bottomChild.getWidth(), bottomChild.getHeight() );
            // This layout's visible rect in its own coordinates. Its height is the space the two
            // children must fit in.
            this.getLocalVisibleRect( rRelative );

            // Allows a 4 px tolerance. A top of 300, a bottom of 200 and a parent of 600 give 496
            // < 600, so the child goes below. A changed rule asks for a new layout pass, after this
            // one.
            int below = layoutParams.getRules()[ RelativeLayout.BELOW ];
            int alignBottom = layoutParams.getRules()[ RelativeLayout.ALIGN_PARENT_BOTTOM ];
            if( rTop.height() + rBottom.height() - 4 < rRelative.height() ) {
                layoutParams.addRule( RelativeLayout.ALIGN_PARENT_BOTTOM, 0 );
                layoutParams.addRule( RelativeLayout.BELOW, topChild.getId() );
            } else {
                layoutParams.addRule( RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE );
                layoutParams.addRule( RelativeLayout.BELOW, 0 );
            }
            // A new layout is requested only when a rule really changed. When the result stays the
            // same, no more passes are posted, so layouts do not repeat forever.
            if( layoutParams.getRules()[ RelativeLayout.BELOW ] != below
                    || layoutParams.getRules()[ RelativeLayout.ALIGN_PARENT_BOTTOM ] != alignBottom ) {
                post( new Runnable() {
                    @Override
                    public void run() {
                        requestLayout();
                    }
                } );
            }
        }
    }
}
