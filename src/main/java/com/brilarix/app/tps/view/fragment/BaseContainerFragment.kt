package com.brilarix.app.tps.view.fragment

/**
 * Base of the fragments that hold the home tabs' fragments.
 */
abstract class BaseContainerFragment : BaseFragment()
