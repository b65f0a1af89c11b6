package com.jalverex.xiaoyaozj.adapter

import com.jalverex.xiaoyaozj.data.route.comment.CommentContentBean
import d7.a

/**
 * This fixes the generic argument List<CommentContentBean>. Its type is used when parsing doctype
 * 2 messages.
 */
class CommentContentListTypeToken : a<List<CommentContentBean>>()
