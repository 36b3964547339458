package com.galderio.system.callback;

import android.net.Uri;

/**
 * This interface must be implemented by activities that contain this
 * fragment to allow an interaction in this fragment to be communicated
 * to the activity and potentially other fragments contained in that
 * activity.
 */
public interface OnFragmentInteractionListener {
    /**
     * Passes a Uri from the fragment up to the activity hosting it.
     */
    void onFragmentInteraction(Uri uri);
}
