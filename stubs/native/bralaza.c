/* Stand-in for libbralaza, the native side of com.bralaza.env. */
#include "asset_ref.h"

ASSET_REF_NATIVES(bralaza)
