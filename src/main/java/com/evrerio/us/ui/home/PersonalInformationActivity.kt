/*
 * Full-screen activity that gets a PersonalInfoViewModel in onCreate and shows a themed Surface
 * with empty content. The companion opens it with an explicit intent.
 */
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

@AndroidEntryPoint(BaseActivity::class)
class PersonalInformationActivity : Hilt_PersonalInformationActivity() {

	companion object {
		fun openPersonalInformation(context: Context) {
			val intent = Intent(context, PersonalInformationActivity::class.java)
			context.startActivity(intent)
		}
	}

	/**
	 * This property is lateinit, so reading it before onCreate has assigned it throws.
	 */
	lateinit var viewModel: PersonalInfoViewModel

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		viewModel = getViewModel(PersonalInfoViewModel::class.java)
		setContent {
			Surface(
				color = MaterialTheme.colorScheme.background, modifier = Modifier.fillMaxSize()
			) {

			}
		}
	}

	/**
	 * Going back closes this activity with finish.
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
