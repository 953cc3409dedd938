package com.lormevio.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentManager;

import com.facebook.common.util.UriUtil;
import com.lormevio.data.GjjDefaultUserData;
import com.lormevio.data.GjjHomeEntryItemData;
import com.lormevio.data.GroupModel;
import com.lormevio.data.UniversalModel;
import com.lormevio.funds.LoanWebActivity;
import com.lormevio.funds.LormevioFund;

import java.net.URISyntaxException;
import java.util.List;

/**
 * Opens what a server-configured entry links to: a web page or an intent link into the app, and
 * finds the images such entries name.
 */
public class LinkHandler {

    /**
     * linkType 1 opens androidLink as a web page, 2 as an intent link; 0 opens nothing.
     */
    public static void handleModel(Context context, UniversalModel model) {
        if (model == null) {
            return;
        }
        if (model.linkType == 1) {
            LoanWebActivity.launch(context, model.title, model.androidLink);
        } else if (model.linkType == 2) {
            startIntentLink(context, model.androidLink);
        }
    }

    /**
     * As handleModel, after the login box when the model needs login.
     */
    public static void handleModelWithLogin(Context context, UniversalModel model, FragmentManager fm) {
        if (model != null && model.needLogin == 1 && !LoginNavigator.ensureLoggedIn(fm)) {
            return;
        }
        handleModel(context, model);
    }

    /**
     * type 0 opens target as a web page, 1 as an intent link.
     */
    public static void handleHomeEntry(Context context, FragmentManager fm, GjjHomeEntryItemData entry) {
        if (entry == null || entry.getLogincheck() == 1 && !LoginNavigator.ensureLoggedIn(fm)) {
            return;
        }
        if (entry.getType() == 0) {
            LoanWebActivity.launch(context, entry.getTitle(), entry.getTarget());
        } else if (entry.getType() == 1) {
            startIntentLink(context, entry.getTarget());
        }
    }

    public static UniversalModel toUniversalModel(GroupModel group) {
        UniversalModel model = new UniversalModel(0, group.linkType, group.title);
        model.androidLink = group.androidLink;
        return model;
    }

    /**
     * Starts an intent URI ("intent:#Intent;...;end"), where "pkg" stands for this app's package.
     */
    public static void startIntentLink(Context context, String link) {
        if (StringUtil.isBlank(link)) {
            return;
        }
        try {
            Intent intent = Intent.parseUri(link.trim().replace("pkg", context.getPackageName()), 0);
            // a link may neither choose another target nor grant access to this app's content
            intent.setSelector(null);
            intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * The image as a URI: an address as it stands, a drawable name of the app as a res: URI.
     */
    public static Uri parseResourceUri(Context context, String image) {
        if (StringUtil.isBlank(image)) {
            return Uri.EMPTY;
        }
        if (image.startsWith("http") || image.contains("://")) {
            return Uri.parse(image);
        }
        int id = context.getResources().getIdentifier(image, "drawable", context.getPackageName());
        return UriUtil.getUriForResourceId(id);
    }

    public static Uri parseCurrentUri(String image) {
        return parseResourceUri(LormevioFund.getAppContext(), image);
    }

    public static GjjDefaultUserData.AccountInfoEntity findAccountByType(
            List<GjjDefaultUserData.AccountInfoEntity> accounts, int businessType) {
        for (GjjDefaultUserData.AccountInfoEntity account : accounts) {
            if (account.businessType == businessType) {
                return account;
            }
        }
        return null;
    }
}
