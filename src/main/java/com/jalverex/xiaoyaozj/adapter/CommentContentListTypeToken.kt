/*
 * Describes to Gson the runtime type of a list of comment content parts.
 */
package com.jalverex.xiaoyaozj.adapter

import com.jalverex.xiaoyaozj.data.route.comment.CommentContentBean
import com.google.gson.reflect.TypeToken

class CommentContentListTypeToken : TypeToken<List<CommentContentBean>>()
