/*
 * Shows the home screen by inflating a fixed layout with no views bound and no data loaded;
 * DaggerFragment supplies injection, though this class declares nothing to inject, and newInstance
 * creates it without arguments.
 */
package com.welrolor.maintenance.schedule

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.welrolor.maintenance.R
import dagger.android.support.DaggerFragment

class HomeFragment : DaggerFragment() {

    companion object {

        fun newInstance(): HomeFragment {
            return HomeFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_home, container, false)

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
