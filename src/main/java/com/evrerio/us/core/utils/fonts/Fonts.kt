/*
 * Declares the Compose font families built from bundled font resources. montserrat joins four
 * weights of one typeface, so text using it picks the file by its FontWeight. The other families
 * each hold a single file and weight, for text styled with that face alone.
 */
package com.evrerio.us.core.utils.fonts

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import com.evrerio.us.core.R

val montserrat = FontFamily(
    Font(R.font.montserrat_regular, FontWeight.Normal),
    Font(R.font.montserrat_medium, FontWeight.Medium),
    Font(R.font.montserrat_semibold, FontWeight.SemiBold),
    Font(R.font.montserrat_extrabold, FontWeight.ExtraBold)
)

val montserratExtraBold = FontFamily(Font(R.font.montserrat_extrabold, FontWeight.ExtraBold))

val montserratSemiBold = FontFamily(Font(R.font.montserrat_semibold, FontWeight.SemiBold))

val barlowCondensedBold = FontFamily(Font(R.font.barlow_condensed_bold, FontWeight.Bold))

val sofiaProBold = FontFamily(Font(R.font.sofia_pro_bold, FontWeight.Bold))
