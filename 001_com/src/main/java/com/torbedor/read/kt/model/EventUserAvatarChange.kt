/*
 * Declares an empty class with no fields, methods or explicit constructor.
 */
package com.torbedor.read.kt.model

class EventUserAvatarChange {
}
