package eula;

import titles.TitleManager;

/**
 * An activity that hands its title manager to the fragments it hosts.
 */
public interface TitleHost {
    /**
     * Hosted fragments read title data through the instance returned here.
     */
    TitleManager getTitleManager();
}
