package com.minonix.iportal;

import android.support.v4.app.Fragment;

/** Base of the app's fragments. */
public class SudyFragment extends Fragment {
}
