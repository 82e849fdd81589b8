/*
 * Stand-in for the bought 360° renderer library's fragment, which shows its viewports on the
 * display. Nothing is drawn: its view is an empty FrameLayout. It holds its viewports, default
 * camera, rotation aligner and controllers, reports its life cycle to OrionContext, and passes a
 * tap on its view to its bound TouchClickListeners (and so to its DisplayClickable.Listener).
 */
package fi.solnotec.orion360;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import fi.solnotec.math.Vec2F;
import fi.solnotec.orion360.controllable.DisplayClickable;
import fi.solnotec.orion360.controller.OrionController;
import fi.solnotec.orion360.controller.RotationAligner;
import fi.solnotec.orion360.controller.TouchClickListener;
import fi.solnotec.orion360.item.OrionCamera;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class OrionFragment extends Fragment implements DisplayClickable {

    protected List<OrionViewport> mViewports = new ArrayList<OrionViewport>();

    private final int mOrionObjectID = OrionContext.createObjectID();
    private final List<OrionController> mControllers = new ArrayList<OrionController>();
    private OrionCamera mDefaultCamera;
    private RotationAligner mDefaultRotationAligner;
    private DisplayClickable.Listener mDisplayClickableListener;
    private float mTouchX;
    private float mTouchY;

    public int getOrionObjectID() {
        return mOrionObjectID;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OrionContext.onFragmentCreated(this);
    }

    /**
     * The view records where a touch went down, and a click on it goes to the bound
     * TouchClickListeners with that position.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    mTouchX = event.getX();
                    mTouchY = event.getY();
                }
                return false;
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Vec2F coordinate = new Vec2F(mTouchX, mTouchY);
                for (OrionController controller : new ArrayList<OrionController>(mControllers)) {
                    if (controller instanceof TouchClickListener) {
                        ((TouchClickListener) controller).onClick(coordinate);
                    }
                }
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        OrionContext.onFragmentStart(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        OrionContext.onFragmentResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        OrionContext.onFragmentPause(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        OrionContext.onFragmentStop(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        OrionContext.onFragmentDestroyed(this);
    }

    public void bindController(OrionController controller) {
        if (!mControllers.contains(controller)) {
            mControllers.add(controller);
        }
    }

    public void bindDefaultCamera(OrionCamera camera) {
        mDefaultCamera = camera;
    }

    public void releaseDefaultCamera() {
        mDefaultCamera = null;
    }

    public void bindDefaultRotationAligner(RotationAligner aligner) {
        mDefaultRotationAligner = aligner;
    }

    public void bindViewport(OrionViewport viewport) {
        mViewports.add(viewport);
    }

    public void clearViewports() {
        mViewports.clear();
    }

    /**
     * 0, 90, 180 or 270: how far the display is turned from the device's natural orientation.
     */
    public int getDisplayRotationDegreesFromNatural() {
        return getActivity().getWindowManager().getDefaultDisplay().getRotation() * 90;
    }

    @Override
    public void setDisplayClickableListener(DisplayClickable.Listener listener) {
        mDisplayClickableListener = listener;
    }

    @Override
    public DisplayClickable.Listener getDisplayClickableListener() {
        return mDisplayClickableListener;
    }

    /**
     * The content groups of the panoramas in the viewports, and their contents.
     */
    Set<OrionContentBase> getRequiredContents() {
        Set<OrionContentBase> contents = new HashSet<OrionContentBase>();
        for (OrionViewport viewport : mViewports) {
            if (viewport.mItem != null) {
                for (OrionContentGroup group : viewport.mItem.getContentGroups()) {
                    contents.add(group);
                    contents.addAll(group.getContents());
                }
            }
        }
        return contents;
    }
}
