package com.evrerio.us.ui.home

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier

import com.evrerio.us.viewModels.PersonalInfoViewModel

import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class PersonalInformationActivity : BaseActivity() {

	companion object {
		fun openPersonalInformation(context: Context) {
			val intent = Intent(context, PersonalInformationActivity::class.java)
			context.startActivity(intent)
		}
	}

	lateinit var viewmodel: PersonalInfoViewModel

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		viewmodel = getViewModel(PersonalInfoViewModel::class.java)
		// The view model store is cleared right after the view model is obtained, so the stored
		// instance is not kept in it.
		viewModelStore.clear()
		setContent {
			Surface(
				color = MaterialTheme.colorScheme.background, modifier = Modifier.fillMaxSize()
			) {

			}
		}
	}

	/**
	 * Back from this screen simply finishes the activity.
	 */
	override fun popBack() {
		finish()
	}

	override fun onResume() {
		super.onResume()
	}

	override fun runUpdate() {
	}
}
