/*
 * Robolectric checks that every int id in the committed R class names the same type and entry in
 * the built resource table. They also check that the core and legacy R classes resolve to that one
 * table.
 */
package com.evrerio.us

import androidx.test.core.app.ApplicationProvider
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ResourceIdsTest {

    // The checked-in R keeps its ids through res/values/public.xml: each must name its resource.
    @Test
    fun committedRIdsNameTheSameResourcesInTheBuiltApp() {
        val res = ApplicationProvider.getApplicationContext<Context>().resources
        // Walks each nested class of R (string, drawable, id…) and each int field in it.
        val wrong = R::class.java.declaredClasses.flatMap { type ->
            type.declaredFields.filter { it.type == Int::class.javaPrimitiveType }.mapNotNull { field ->
                val id = field.getInt(null)
                // An id the table lacks gives null instead of throwing, and it is reported as a
                // mismatch.
                val found = runCatching { res.getResourceTypeName(id) + "/" + res.getResourceEntryName(id) }.getOrNull()
                val expected = type.simpleName + "/" + field.name.replace('_', '.')
                // Underscores become dots on both sides, so a field a_b matches an entry named a_b
                // or a.b.
                if (found?.replace('_', '.') == expected) null else "$expected -> $found"
            }
        }
        // Comparing with an empty list makes a failure print every "expected -> found" pair.
        assertEquals(emptyList<String>(), wrong)
    }

    // Texts of the core package come from the same resource table as the committed R.
    @Test
    fun coreAndLegacyRShareTheAppTable() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // Equal ints mean both R classes point into the same table.
        assertEquals(com.evrerio.us.core.R.string.app_name, com.evrerio.us.legacy.R.string.app_name)
        assertEquals("Evrerio", context.getString(com.evrerio.us.core.R.string.app_name))
        assertEquals(R.drawable.wallet, com.evrerio.us.legacy.R.drawable.wallet)
    }
}
