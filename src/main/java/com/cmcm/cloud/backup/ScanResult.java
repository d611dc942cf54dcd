/*
 * Plain holder for one parsed scan page: result code, items, page token, sync key and a more-pages
 * flag.
 */
package com.cmcm.cloud.backup;

import java.util.List;

class ScanResult {
		public String pageToken;
        public List items;
        public int resultCode;
        public boolean hasMore;
        public String syncKey;

        ScanResult(PictureListParser parser) {
            owner = parser;
        }
        
        final PictureListParser owner;
    }
