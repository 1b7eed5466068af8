/*
 * Builds one database session that owns a DAO for every entity type listed here and hands each one
 * out through a getter. The constructor receives the shared Database, an identity scope type and a
 * map of DAO configurations keyed by DAO class. For each DAO it copies the configuration, gives
 * the copy an identity scope of the requested type, builds the DAO over that copy and this
 * session, and then registers the DAO under its entity class. The registration lets the inherited
 * generic insert, load, update and delete calls find the DAO. The configuration copies are the
 * state that the DAOs share with clear(), which empties their identity caches without touching
 * stored rows.
 */
package com.ixvonor.data;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * A session groups DAOs that share one Database and one identity scope type. Entity objects cached
 * by one session's DAOs are kept apart from those of any other session built from the same
 * configuration map, because each session works on its own configuration copies.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of each DAO's configuration. Each copy carries that DAO's identity scope,
     * which is why clear() walks these fields rather than the DAOs. Every field in this block
     * needs a matching clone, a DAO construction and a clearIdentityScope call, or that entity
     * either fails to build or keeps its cache across clear().
     */
    private final DaoConfig favouriteDaoConfig;
    private final DaoConfig countyDaoConfig;
    private final DaoConfig countryDaoConfig;
    private final DaoConfig rearMenuItemDaoConfig;
    private final DaoConfig offerDaoConfig;
    private final DaoConfig upsellGroupDaoConfig;
    private final DaoConfig choiceGroupDisplayRecordDaoConfig;
    private final DaoConfig homePageDaoConfig;
    private final DaoConfig daoFilterGroupDaoConfig;
    private final DaoConfig basketDaoConfig;
    private final DaoConfig daoVoucherDaoConfig;
    private final DaoConfig specialPromotionDaoConfig;
    private final DaoConfig daoVaultedCardDaoConfig;
    private final DaoConfig venueDaoConfig;
    private final DaoConfig menuDisplayGroupItemDaoConfig;
    private final DaoConfig apiHistoryDaoConfig;
    private final DaoConfig aztecSalesAreaDaoConfig;
    private final DaoConfig billBasketItemDaoConfig;
    private final DaoConfig aztecChoiceDaoConfig;
    private final DaoConfig daoLapseDaoConfig;
    private final DaoConfig daoVenueMetadataDaoConfig;
    private final DaoConfig externalLinkDaoConfig;
    private final DaoConfig menuDisplayGroupDaoConfig;
    private final DaoConfig openAccountDaoConfig;
    private final DaoConfig menuDaoConfig;
    private final DaoConfig userDaoConfig;
    private final DaoConfig aztecProductDaoConfig;
    private final DaoConfig portionChoiceGroupDisplayDaoConfig;
    private final DaoConfig daoFilterSettingDaoConfig;
    private final DaoConfig basketItemDaoConfig;
    private final DaoConfig joinDisplayRecordToKeywordDaoConfig;
    private final DaoConfig joinKeywordToDisplayRecordDaoConfig;
    private final DaoConfig joinChoiceToChoiceGroupDisplayRecordDaoConfig;
    private final DaoConfig joinChoiceGroupToDisplayRecordDaoConfig;
    private final DaoConfig joinVenueServiceModeDaoConfig;
    private final DaoConfig loyaltyCardDaoConfig;
    private final DaoConfig displayRecordDaoConfig;
    private final DaoConfig joinProductToDisplayRecordDaoConfig;
    private final DaoConfig aztecPortionDaoConfig;
    private final DaoConfig billItemDaoConfig;
    private final DaoConfig upsellGroupItemDaoConfig;
    private final DaoConfig serviceModeDaoConfig;
    private final DaoConfig aztecChoiceGroupDaoConfig;
    private final DaoConfig cityDaoConfig;
    private final DaoConfig currencyDaoConfig;
    private final DaoConfig courseDaoConfig;
    private final DaoConfig bannerDaoConfig;
    private final DaoConfig aztecTableDaoConfig;
    private final DaoConfig openingTimeDaoConfig;
    private final DaoConfig daoAppSettingDaoConfig;
    private final DaoConfig venueImageDaoConfig;
    private final DaoConfig rearMenuDaoConfig;
    private final DaoConfig portionRatioDaoConfig;
    private final DaoConfig rewardItemDaoConfig;
    private final DaoConfig keywordDaoConfig;
    private final DaoConfig aztecDivisionDaoConfig;
    private final DaoConfig daoFilterGroupItemDaoConfig;

    /**
     * One DAO per entity, final and created once in the constructor, so each getter returns the
     * same instance for the whole life of the session. Each DAO reads and writes its own table
     * through the Database given to the constructor.
     */
    private final FavouriteDao favouriteDao;
    private final CountyDao countyDao;
    private final CountryDao countryDao;
    private final RearMenuItemDao rearMenuItemDao;
    private final OfferDao offerDao;
    private final UpsellGroupDao upsellGroupDao;
    private final ChoiceGroupDisplayRecordDao choiceGroupDisplayRecordDao;
    private final HomePageDao homePageDao;
    private final DaoFilterGroupDao daoFilterGroupDao;
    private final BasketDao basketDao;
    private final DaoVoucherDao daoVoucherDao;
    private final SpecialPromotionDao specialPromotionDao;
    private final DaoVaultedCardDao daoVaultedCardDao;
    private final VenueDao venueDao;
    private final MenuDisplayGroupItemDao menuDisplayGroupItemDao;
    private final ApiHistoryDao apiHistoryDao;
    private final AztecSalesAreaDao aztecSalesAreaDao;
    private final BillBasketItemDao billBasketItemDao;
    private final AztecChoiceDao aztecChoiceDao;
    private final DaoLapseDao daoLapseDao;
    private final DaoVenueMetadataDao daoVenueMetadataDao;
    private final ExternalLinkDao externalLinkDao;
    private final MenuDisplayGroupDao menuDisplayGroupDao;
    private final OpenAccountDao openAccountDao;
    private final MenuDao menuDao;
    private final UserDao userDao;
    private final AztecProductDao aztecProductDao;
    private final PortionChoiceGroupDisplayDao portionChoiceGroupDisplayDao;
    private final DaoFilterSettingDao daoFilterSettingDao;
    private final BasketItemDao basketItemDao;
    private final JoinDisplayRecordToKeywordDao joinDisplayRecordToKeywordDao;
    private final JoinKeywordToDisplayRecordDao joinKeywordToDisplayRecordDao;
    private final JoinChoiceToChoiceGroupDisplayRecordDao joinChoiceToChoiceGroupDisplayRecordDao;
    private final JoinChoiceGroupToDisplayRecordDao joinChoiceGroupToDisplayRecordDao;
    private final JoinVenueServiceModeDao joinVenueServiceModeDao;
    private final LoyaltyCardDao loyaltyCardDao;
    private final DisplayRecordDao displayRecordDao;
    private final JoinProductToDisplayRecordDao joinProductToDisplayRecordDao;
    private final AztecPortionDao aztecPortionDao;
    private final BillItemDao billItemDao;
    private final UpsellGroupItemDao upsellGroupItemDao;
    private final ServiceModeDao serviceModeDao;
    private final AztecChoiceGroupDao aztecChoiceGroupDao;
    private final CityDao cityDao;
    private final CurrencyDao currencyDao;
    private final CourseDao courseDao;
    private final BannerDao bannerDao;
    private final AztecTableDao aztecTableDao;
    private final OpeningTimeDao openingTimeDao;
    private final DaoAppSettingDao daoAppSettingDao;
    private final VenueImageDao venueImageDao;
    private final RearMenuDao rearMenuDao;
    private final PortionRatioDao portionRatioDao;
    private final RewardItemDao rewardItemDao;
    private final KeywordDao keywordDao;
    private final AztecDivisionDao aztecDivisionDao;
    private final DaoFilterGroupItemDao daoFilterGroupItemDao;

    /**
     * Runs in three phases, and their order matters: copy and scope every configuration, then
     * build every DAO, then register every DAO. The type argument applies to all DAOs alike, so a
     * session either caches every entity kind or none of them. The map must hold an entry for
     * every DAO class used below.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // The base class keeps the database for the generic entity operations and holds the
        // entity-class-to-DAO map that the registerDao calls below fill in.
        super(db);

        // Cloning keeps the identity scope attached in the next step private to this session, so
        // the map passed in can build further sessions without sharing cached entities. If the map
        // lacks an entry for a DAO class, get returns null and the clone call throws a
        // NullPointerException, and no session is created.
        favouriteDaoConfig = daoConfigMap.get(FavouriteDao.class).clone();
        // With IdentityScopeType.Session this creates a cache keyed by primary key. Loading the
        // same key twice then returns the same object; for example, two loads of key 7 yield one
        // instance until the cache is cleared. With IdentityScopeType.None no cache is created,
        // and every load builds a new object.
        favouriteDaoConfig.initIdentityScope(type);

        countyDaoConfig = daoConfigMap.get(CountyDao.class).clone();
        countyDaoConfig.initIdentityScope(type);

        countryDaoConfig = daoConfigMap.get(CountryDao.class).clone();
        countryDaoConfig.initIdentityScope(type);

        rearMenuItemDaoConfig = daoConfigMap.get(RearMenuItemDao.class).clone();
        rearMenuItemDaoConfig.initIdentityScope(type);

        offerDaoConfig = daoConfigMap.get(OfferDao.class).clone();
        offerDaoConfig.initIdentityScope(type);

        upsellGroupDaoConfig = daoConfigMap.get(UpsellGroupDao.class).clone();
        upsellGroupDaoConfig.initIdentityScope(type);

        choiceGroupDisplayRecordDaoConfig = daoConfigMap.get(ChoiceGroupDisplayRecordDao.class).clone();
        choiceGroupDisplayRecordDaoConfig.initIdentityScope(type);

        homePageDaoConfig = daoConfigMap.get(HomePageDao.class).clone();
        homePageDaoConfig.initIdentityScope(type);

        daoFilterGroupDaoConfig = daoConfigMap.get(DaoFilterGroupDao.class).clone();
        daoFilterGroupDaoConfig.initIdentityScope(type);

        // The basket configuration gets the same treatment as every other entity. With a session
        // scope, a basket loaded twice by the same key is one shared object, so changes made
        // through one reference show through the other.
        basketDaoConfig = daoConfigMap.get(BasketDao.class).clone();
        basketDaoConfig.initIdentityScope(type);

        daoVoucherDaoConfig = daoConfigMap.get(DaoVoucherDao.class).clone();
        daoVoucherDaoConfig.initIdentityScope(type);

        specialPromotionDaoConfig = daoConfigMap.get(SpecialPromotionDao.class).clone();
        specialPromotionDaoConfig.initIdentityScope(type);

        daoVaultedCardDaoConfig = daoConfigMap.get(DaoVaultedCardDao.class).clone();
        daoVaultedCardDaoConfig.initIdentityScope(type);

        venueDaoConfig = daoConfigMap.get(VenueDao.class).clone();
        venueDaoConfig.initIdentityScope(type);

        menuDisplayGroupItemDaoConfig = daoConfigMap.get(MenuDisplayGroupItemDao.class).clone();
        menuDisplayGroupItemDaoConfig.initIdentityScope(type);

        apiHistoryDaoConfig = daoConfigMap.get(ApiHistoryDao.class).clone();
        apiHistoryDaoConfig.initIdentityScope(type);

        aztecSalesAreaDaoConfig = daoConfigMap.get(AztecSalesAreaDao.class).clone();
        aztecSalesAreaDaoConfig.initIdentityScope(type);

        billBasketItemDaoConfig = daoConfigMap.get(BillBasketItemDao.class).clone();
        billBasketItemDaoConfig.initIdentityScope(type);

        aztecChoiceDaoConfig = daoConfigMap.get(AztecChoiceDao.class).clone();
        aztecChoiceDaoConfig.initIdentityScope(type);

        daoLapseDaoConfig = daoConfigMap.get(DaoLapseDao.class).clone();
        daoLapseDaoConfig.initIdentityScope(type);

        daoVenueMetadataDaoConfig = daoConfigMap.get(DaoVenueMetadataDao.class).clone();
        daoVenueMetadataDaoConfig.initIdentityScope(type);

        externalLinkDaoConfig = daoConfigMap.get(ExternalLinkDao.class).clone();
        externalLinkDaoConfig.initIdentityScope(type);

        menuDisplayGroupDaoConfig = daoConfigMap.get(MenuDisplayGroupDao.class).clone();
        menuDisplayGroupDaoConfig.initIdentityScope(type);

        openAccountDaoConfig = daoConfigMap.get(OpenAccountDao.class).clone();
        openAccountDaoConfig.initIdentityScope(type);

        menuDaoConfig = daoConfigMap.get(MenuDao.class).clone();
        menuDaoConfig.initIdentityScope(type);

        // User rows follow the same cloning and scoping rule as every other entity, so cached user
        // objects live only as long as this session's scope, or until clear() is called.
        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        aztecProductDaoConfig = daoConfigMap.get(AztecProductDao.class).clone();
        aztecProductDaoConfig.initIdentityScope(type);

        portionChoiceGroupDisplayDaoConfig = daoConfigMap.get(PortionChoiceGroupDisplayDao.class).clone();
        portionChoiceGroupDisplayDaoConfig.initIdentityScope(type);

        daoFilterSettingDaoConfig = daoConfigMap.get(DaoFilterSettingDao.class).clone();
        daoFilterSettingDaoConfig.initIdentityScope(type);

        basketItemDaoConfig = daoConfigMap.get(BasketItemDao.class).clone();
        basketItemDaoConfig.initIdentityScope(type);

        // The join entities get their own configurations and scopes like any other entity. Their
        // rows are therefore cached by their own keys, independently of the keyword and
        // display-record rows they link.
        joinDisplayRecordToKeywordDaoConfig = daoConfigMap.get(JoinDisplayRecordToKeywordDao.class).clone();
        joinDisplayRecordToKeywordDaoConfig.initIdentityScope(type);

        joinKeywordToDisplayRecordDaoConfig = daoConfigMap.get(JoinKeywordToDisplayRecordDao.class).clone();
        joinKeywordToDisplayRecordDaoConfig.initIdentityScope(type);

        joinChoiceToChoiceGroupDisplayRecordDaoConfig = daoConfigMap.get(JoinChoiceToChoiceGroupDisplayRecordDao.class).clone();
        joinChoiceToChoiceGroupDisplayRecordDaoConfig.initIdentityScope(type);

        joinChoiceGroupToDisplayRecordDaoConfig = daoConfigMap.get(JoinChoiceGroupToDisplayRecordDao.class).clone();
        joinChoiceGroupToDisplayRecordDaoConfig.initIdentityScope(type);

        joinVenueServiceModeDaoConfig = daoConfigMap.get(JoinVenueServiceModeDao.class).clone();
        joinVenueServiceModeDaoConfig.initIdentityScope(type);

        loyaltyCardDaoConfig = daoConfigMap.get(LoyaltyCardDao.class).clone();
        loyaltyCardDaoConfig.initIdentityScope(type);

        displayRecordDaoConfig = daoConfigMap.get(DisplayRecordDao.class).clone();
        displayRecordDaoConfig.initIdentityScope(type);

        joinProductToDisplayRecordDaoConfig = daoConfigMap.get(JoinProductToDisplayRecordDao.class).clone();
        joinProductToDisplayRecordDaoConfig.initIdentityScope(type);

        aztecPortionDaoConfig = daoConfigMap.get(AztecPortionDao.class).clone();
        aztecPortionDaoConfig.initIdentityScope(type);

        billItemDaoConfig = daoConfigMap.get(BillItemDao.class).clone();
        billItemDaoConfig.initIdentityScope(type);

        upsellGroupItemDaoConfig = daoConfigMap.get(UpsellGroupItemDao.class).clone();
        upsellGroupItemDaoConfig.initIdentityScope(type);

        serviceModeDaoConfig = daoConfigMap.get(ServiceModeDao.class).clone();
        serviceModeDaoConfig.initIdentityScope(type);

        aztecChoiceGroupDaoConfig = daoConfigMap.get(AztecChoiceGroupDao.class).clone();
        aztecChoiceGroupDaoConfig.initIdentityScope(type);

        cityDaoConfig = daoConfigMap.get(CityDao.class).clone();
        cityDaoConfig.initIdentityScope(type);

        currencyDaoConfig = daoConfigMap.get(CurrencyDao.class).clone();
        currencyDaoConfig.initIdentityScope(type);

        courseDaoConfig = daoConfigMap.get(CourseDao.class).clone();
        courseDaoConfig.initIdentityScope(type);

        bannerDaoConfig = daoConfigMap.get(BannerDao.class).clone();
        bannerDaoConfig.initIdentityScope(type);

        aztecTableDaoConfig = daoConfigMap.get(AztecTableDao.class).clone();
        aztecTableDaoConfig.initIdentityScope(type);

        openingTimeDaoConfig = daoConfigMap.get(OpeningTimeDao.class).clone();
        openingTimeDaoConfig.initIdentityScope(type);

        daoAppSettingDaoConfig = daoConfigMap.get(DaoAppSettingDao.class).clone();
        daoAppSettingDaoConfig.initIdentityScope(type);

        venueImageDaoConfig = daoConfigMap.get(VenueImageDao.class).clone();
        venueImageDaoConfig.initIdentityScope(type);

        rearMenuDaoConfig = daoConfigMap.get(RearMenuDao.class).clone();
        rearMenuDaoConfig.initIdentityScope(type);

        portionRatioDaoConfig = daoConfigMap.get(PortionRatioDao.class).clone();
        portionRatioDaoConfig.initIdentityScope(type);

        rewardItemDaoConfig = daoConfigMap.get(RewardItemDao.class).clone();
        rewardItemDaoConfig.initIdentityScope(type);

        keywordDaoConfig = daoConfigMap.get(KeywordDao.class).clone();
        keywordDaoConfig.initIdentityScope(type);

        aztecDivisionDaoConfig = daoConfigMap.get(AztecDivisionDao.class).clone();
        aztecDivisionDaoConfig.initIdentityScope(type);

        // This is the last configuration prepared. Every configuration must be scoped before the
        // DAO block below runs.
        daoFilterGroupItemDaoConfig = daoConfigMap.get(DaoFilterGroupItemDao.class).clone();
        daoFilterGroupItemDaoConfig.initIdentityScope(type);

        // DAOs are built only after all configurations are scoped, because each DAO takes its
        // identity scope from the configuration when it is constructed. A DAO built before
        // initIdentityScope would hold no cache. Passing this gives each DAO a reference back to
        // the session it belongs to.
        favouriteDao = new FavouriteDao(favouriteDaoConfig, this);
        countyDao = new CountyDao(countyDaoConfig, this);
        countryDao = new CountryDao(countryDaoConfig, this);
        rearMenuItemDao = new RearMenuItemDao(rearMenuItemDaoConfig, this);
        offerDao = new OfferDao(offerDaoConfig, this);
        upsellGroupDao = new UpsellGroupDao(upsellGroupDaoConfig, this);
        choiceGroupDisplayRecordDao = new ChoiceGroupDisplayRecordDao(choiceGroupDisplayRecordDaoConfig, this);
        homePageDao = new HomePageDao(homePageDaoConfig, this);
        daoFilterGroupDao = new DaoFilterGroupDao(daoFilterGroupDaoConfig, this);
        basketDao = new BasketDao(basketDaoConfig, this);
        daoVoucherDao = new DaoVoucherDao(daoVoucherDaoConfig, this);
        specialPromotionDao = new SpecialPromotionDao(specialPromotionDaoConfig, this);
        daoVaultedCardDao = new DaoVaultedCardDao(daoVaultedCardDaoConfig, this);
        venueDao = new VenueDao(venueDaoConfig, this);
        menuDisplayGroupItemDao = new MenuDisplayGroupItemDao(menuDisplayGroupItemDaoConfig, this);
        apiHistoryDao = new ApiHistoryDao(apiHistoryDaoConfig, this);
        aztecSalesAreaDao = new AztecSalesAreaDao(aztecSalesAreaDaoConfig, this);
        billBasketItemDao = new BillBasketItemDao(billBasketItemDaoConfig, this);
        aztecChoiceDao = new AztecChoiceDao(aztecChoiceDaoConfig, this);
        daoLapseDao = new DaoLapseDao(daoLapseDaoConfig, this);
        daoVenueMetadataDao = new DaoVenueMetadataDao(daoVenueMetadataDaoConfig, this);
        externalLinkDao = new ExternalLinkDao(externalLinkDaoConfig, this);
        menuDisplayGroupDao = new MenuDisplayGroupDao(menuDisplayGroupDaoConfig, this);
        openAccountDao = new OpenAccountDao(openAccountDaoConfig, this);
        menuDao = new MenuDao(menuDaoConfig, this);
        userDao = new UserDao(userDaoConfig, this);
        aztecProductDao = new AztecProductDao(aztecProductDaoConfig, this);
        portionChoiceGroupDisplayDao = new PortionChoiceGroupDisplayDao(portionChoiceGroupDisplayDaoConfig, this);
        daoFilterSettingDao = new DaoFilterSettingDao(daoFilterSettingDaoConfig, this);
        basketItemDao = new BasketItemDao(basketItemDaoConfig, this);
        // Each join DAO is built like an ordinary entity DAO over its own configuration. Nothing
        // here links it to the keyword or display-record DAOs; any such link goes through the
        // session reference it receives.
        joinDisplayRecordToKeywordDao = new JoinDisplayRecordToKeywordDao(joinDisplayRecordToKeywordDaoConfig, this);
        joinKeywordToDisplayRecordDao = new JoinKeywordToDisplayRecordDao(joinKeywordToDisplayRecordDaoConfig, this);
        joinChoiceToChoiceGroupDisplayRecordDao = new JoinChoiceToChoiceGroupDisplayRecordDao(joinChoiceToChoiceGroupDisplayRecordDaoConfig, this);
        joinChoiceGroupToDisplayRecordDao = new JoinChoiceGroupToDisplayRecordDao(joinChoiceGroupToDisplayRecordDaoConfig, this);
        joinVenueServiceModeDao = new JoinVenueServiceModeDao(joinVenueServiceModeDaoConfig, this);
        loyaltyCardDao = new LoyaltyCardDao(loyaltyCardDaoConfig, this);
        displayRecordDao = new DisplayRecordDao(displayRecordDaoConfig, this);
        joinProductToDisplayRecordDao = new JoinProductToDisplayRecordDao(joinProductToDisplayRecordDaoConfig, this);
        aztecPortionDao = new AztecPortionDao(aztecPortionDaoConfig, this);
        billItemDao = new BillItemDao(billItemDaoConfig, this);
        upsellGroupItemDao = new UpsellGroupItemDao(upsellGroupItemDaoConfig, this);
        serviceModeDao = new ServiceModeDao(serviceModeDaoConfig, this);
        aztecChoiceGroupDao = new AztecChoiceGroupDao(aztecChoiceGroupDaoConfig, this);
        cityDao = new CityDao(cityDaoConfig, this);
        currencyDao = new CurrencyDao(currencyDaoConfig, this);
        courseDao = new CourseDao(courseDaoConfig, this);
        bannerDao = new BannerDao(bannerDaoConfig, this);
        aztecTableDao = new AztecTableDao(aztecTableDaoConfig, this);
        openingTimeDao = new OpeningTimeDao(openingTimeDaoConfig, this);
        daoAppSettingDao = new DaoAppSettingDao(daoAppSettingDaoConfig, this);
        venueImageDao = new VenueImageDao(venueImageDaoConfig, this);
        rearMenuDao = new RearMenuDao(rearMenuDaoConfig, this);
        portionRatioDao = new PortionRatioDao(portionRatioDaoConfig, this);
        rewardItemDao = new RewardItemDao(rewardItemDaoConfig, this);
        keywordDao = new KeywordDao(keywordDaoConfig, this);
        aztecDivisionDao = new AztecDivisionDao(aztecDivisionDaoConfig, this);
        daoFilterGroupItemDao = new DaoFilterGroupItemDao(daoFilterGroupItemDaoConfig, this);

        // registerDao maps an entity class to its DAO in the base class. Generic session calls
        // look up the DAO by the object's class, so insert(venue) finds venueDao through
        // Venue.class. An entity class missing from this list makes those generic calls fail, even
        // though its typed getter still works.
        registerDao(Favourite.class, favouriteDao);
        registerDao(County.class, countyDao);
        registerDao(Country.class, countryDao);
        registerDao(RearMenuItem.class, rearMenuItemDao);
        registerDao(Offer.class, offerDao);
        registerDao(UpsellGroup.class, upsellGroupDao);
        registerDao(ChoiceGroupDisplayRecord.class, choiceGroupDisplayRecordDao);
        registerDao(HomePage.class, homePageDao);
        registerDao(DaoFilterGroup.class, daoFilterGroupDao);
        registerDao(Basket.class, basketDao);
        registerDao(DaoVoucher.class, daoVoucherDao);
        registerDao(SpecialPromotion.class, specialPromotionDao);
        registerDao(DaoVaultedCard.class, daoVaultedCardDao);
        registerDao(Venue.class, venueDao);
        registerDao(MenuDisplayGroupItem.class, menuDisplayGroupItemDao);
        registerDao(ApiHistory.class, apiHistoryDao);
        registerDao(AztecSalesArea.class, aztecSalesAreaDao);
        registerDao(BillBasketItem.class, billBasketItemDao);
        registerDao(AztecChoice.class, aztecChoiceDao);
        registerDao(DaoLapse.class, daoLapseDao);
        registerDao(DaoVenueMetadata.class, daoVenueMetadataDao);
        registerDao(ExternalLink.class, externalLinkDao);
        registerDao(MenuDisplayGroup.class, menuDisplayGroupDao);
        registerDao(OpenAccount.class, openAccountDao);
        registerDao(Menu.class, menuDao);
        registerDao(User.class, userDao);
        registerDao(AztecProduct.class, aztecProductDao);
        registerDao(PortionChoiceGroupDisplay.class, portionChoiceGroupDisplayDao);
        registerDao(DaoFilterSetting.class, daoFilterSettingDao);
        registerDao(BasketItem.class, basketItemDao);
        registerDao(JoinDisplayRecordToKeyword.class, joinDisplayRecordToKeywordDao);
        registerDao(JoinKeywordToDisplayRecord.class, joinKeywordToDisplayRecordDao);
        registerDao(JoinChoiceToChoiceGroupDisplayRecord.class, joinChoiceToChoiceGroupDisplayRecordDao);
        registerDao(JoinChoiceGroupToDisplayRecord.class, joinChoiceGroupToDisplayRecordDao);
        // The key must be the exact entity class each DAO stores. Registering a DAO under the
        // wrong class would send generic calls for that class to a table with different columns.
        registerDao(JoinVenueServiceMode.class, joinVenueServiceModeDao);
        registerDao(LoyaltyCard.class, loyaltyCardDao);
        registerDao(DisplayRecord.class, displayRecordDao);
        registerDao(JoinProductToDisplayRecord.class, joinProductToDisplayRecordDao);
        registerDao(AztecPortion.class, aztecPortionDao);
        registerDao(BillItem.class, billItemDao);
        registerDao(UpsellGroupItem.class, upsellGroupItemDao);
        registerDao(ServiceMode.class, serviceModeDao);
        registerDao(AztecChoiceGroup.class, aztecChoiceGroupDao);
        registerDao(City.class, cityDao);
        registerDao(Currency.class, currencyDao);
        registerDao(Course.class, courseDao);
        registerDao(Banner.class, bannerDao);
        registerDao(AztecTable.class, aztecTableDao);
        registerDao(OpeningTime.class, openingTimeDao);
        registerDao(DaoAppSetting.class, daoAppSettingDao);
        registerDao(VenueImage.class, venueImageDao);
        registerDao(RearMenu.class, rearMenuDao);
        registerDao(PortionRatio.class, portionRatioDao);
        registerDao(RewardItem.class, rewardItemDao);
        registerDao(Keyword.class, keywordDao);
        registerDao(AztecDivision.class, aztecDivisionDao);
        // This is the last registration. Only after it returns can the generic session methods
        // serve every entity type.
        registerDao(DaoFilterGroupItem.class, daoFilterGroupItemDao);
    }
    
    /**
     * Empties the identity cache of every DAO configuration owned by this session. No database
     * rows change. Example with session scoping: a Venue loaded by key 3 before clear() and loaded
     * again after it gives two different objects, and the second reflects the row as currently
     * stored. With IdentityScopeType.None there are no caches, so this call changes nothing
     * observable. Entity objects that callers still hold stay usable, but they are no longer the
     * instances the DAOs hand out.
     */
    public void clear() {
        // Caches are cleared one configuration at a time and in no required order, since each
        // scope is independent of the others.
        favouriteDaoConfig.clearIdentityScope();
        countyDaoConfig.clearIdentityScope();
        countryDaoConfig.clearIdentityScope();
        rearMenuItemDaoConfig.clearIdentityScope();
        offerDaoConfig.clearIdentityScope();
        upsellGroupDaoConfig.clearIdentityScope();
        choiceGroupDisplayRecordDaoConfig.clearIdentityScope();
        homePageDaoConfig.clearIdentityScope();
        daoFilterGroupDaoConfig.clearIdentityScope();
        basketDaoConfig.clearIdentityScope();
        daoVoucherDaoConfig.clearIdentityScope();
        specialPromotionDaoConfig.clearIdentityScope();
        daoVaultedCardDaoConfig.clearIdentityScope();
        venueDaoConfig.clearIdentityScope();
        menuDisplayGroupItemDaoConfig.clearIdentityScope();
        apiHistoryDaoConfig.clearIdentityScope();
        aztecSalesAreaDaoConfig.clearIdentityScope();
        billBasketItemDaoConfig.clearIdentityScope();
        aztecChoiceDaoConfig.clearIdentityScope();
        daoLapseDaoConfig.clearIdentityScope();
        daoVenueMetadataDaoConfig.clearIdentityScope();
        externalLinkDaoConfig.clearIdentityScope();
        menuDisplayGroupDaoConfig.clearIdentityScope();
        openAccountDaoConfig.clearIdentityScope();
        menuDaoConfig.clearIdentityScope();
        userDaoConfig.clearIdentityScope();
        aztecProductDaoConfig.clearIdentityScope();
        portionChoiceGroupDisplayDaoConfig.clearIdentityScope();
        daoFilterSettingDaoConfig.clearIdentityScope();
        basketItemDaoConfig.clearIdentityScope();
        joinDisplayRecordToKeywordDaoConfig.clearIdentityScope();
        joinKeywordToDisplayRecordDaoConfig.clearIdentityScope();
        joinChoiceToChoiceGroupDisplayRecordDaoConfig.clearIdentityScope();
        joinChoiceGroupToDisplayRecordDaoConfig.clearIdentityScope();
        joinVenueServiceModeDaoConfig.clearIdentityScope();
        loyaltyCardDaoConfig.clearIdentityScope();
        displayRecordDaoConfig.clearIdentityScope();
        joinProductToDisplayRecordDaoConfig.clearIdentityScope();
        aztecPortionDaoConfig.clearIdentityScope();
        billItemDaoConfig.clearIdentityScope();
        upsellGroupItemDaoConfig.clearIdentityScope();
        serviceModeDaoConfig.clearIdentityScope();
        aztecChoiceGroupDaoConfig.clearIdentityScope();
        cityDaoConfig.clearIdentityScope();
        currencyDaoConfig.clearIdentityScope();
        courseDaoConfig.clearIdentityScope();
        bannerDaoConfig.clearIdentityScope();
        aztecTableDaoConfig.clearIdentityScope();
        openingTimeDaoConfig.clearIdentityScope();
        daoAppSettingDaoConfig.clearIdentityScope();
        venueImageDaoConfig.clearIdentityScope();
        rearMenuDaoConfig.clearIdentityScope();
        portionRatioDaoConfig.clearIdentityScope();
        rewardItemDaoConfig.clearIdentityScope();
        keywordDaoConfig.clearIdentityScope();
        aztecDivisionDaoConfig.clearIdentityScope();
        // This is the last cache cleared. A configuration added to the session but not listed here
        // would keep serving cached objects after clear().
        daoFilterGroupItemDaoConfig.clearIdentityScope();
    }

    /**
     * Returns the DAO built in the constructor. Its identity scope is the one cleared by clear(),
     * so objects loaded through it can be replaced by fresh ones after a clear.
     */
    public FavouriteDao getFavouriteDao() {
        return favouriteDao;
    }

    public CountyDao getCountyDao() {
        return countyDao;
    }

    public CountryDao getCountryDao() {
        return countryDao;
    }

    public RearMenuItemDao getRearMenuItemDao() {
        return rearMenuItemDao;
    }

    public OfferDao getOfferDao() {
        return offerDao;
    }

    public UpsellGroupDao getUpsellGroupDao() {
        return upsellGroupDao;
    }

    public ChoiceGroupDisplayRecordDao getChoiceGroupDisplayRecordDao() {
        return choiceGroupDisplayRecordDao;
    }

    public HomePageDao getHomePageDao() {
        return homePageDao;
    }

    public DaoFilterGroupDao getDaoFilterGroupDao() {
        return daoFilterGroupDao;
    }

    /**
     * Returns the same DAO that the generic session methods use for Basket objects. Calling
     * getBasketDao().insert(basket) and the session's own insert(basket) therefore write to one
     * table and share one cache.
     */
    public BasketDao getBasketDao() {
        return basketDao;
    }

    public DaoVoucherDao getDaoVoucherDao() {
        return daoVoucherDao;
    }

    public SpecialPromotionDao getSpecialPromotionDao() {
        return specialPromotionDao;
    }

    public DaoVaultedCardDao getDaoVaultedCardDao() {
        return daoVaultedCardDao;
    }

    /**
     * The venue DAO is shared by all callers of this session. With a session scope, every caller
     * that loads the same venue key gets the same object back.
     */
    public VenueDao getVenueDao() {
        return venueDao;
    }

    public MenuDisplayGroupItemDao getMenuDisplayGroupItemDao() {
        return menuDisplayGroupItemDao;
    }

    public ApiHistoryDao getApiHistoryDao() {
        return apiHistoryDao;
    }

    public AztecSalesAreaDao getAztecSalesAreaDao() {
        return aztecSalesAreaDao;
    }

    public BillBasketItemDao getBillBasketItemDao() {
        return billBasketItemDao;
    }

    public AztecChoiceDao getAztecChoiceDao() {
        return aztecChoiceDao;
    }

    public DaoLapseDao getDaoLapseDao() {
        return daoLapseDao;
    }

    public DaoVenueMetadataDao getDaoVenueMetadataDao() {
        return daoVenueMetadataDao;
    }

    public ExternalLinkDao getExternalLinkDao() {
        return externalLinkDao;
    }

    public MenuDisplayGroupDao getMenuDisplayGroupDao() {
        return menuDisplayGroupDao;
    }

    public OpenAccountDao getOpenAccountDao() {
        return openAccountDao;
    }

    public MenuDao getMenuDao() {
        return menuDao;
    }

    /**
     * Returns the user DAO created once in the constructor. Callers should use this session's DAO
     * rather than one from another session, or cached user objects may diverge between the two.
     */
    public UserDao getUserDao() {
        return userDao;
    }

    public AztecProductDao getAztecProductDao() {
        return aztecProductDao;
    }

    public PortionChoiceGroupDisplayDao getPortionChoiceGroupDisplayDao() {
        return portionChoiceGroupDisplayDao;
    }

    public DaoFilterSettingDao getDaoFilterSettingDao() {
        return daoFilterSettingDao;
    }

    /**
     * Basket items have their own DAO and cache, separate from the basket DAO. Loading a basket
     * does not load its items into this cache through anything shown here.
     */
    public BasketItemDao getBasketItemDao() {
        return basketItemDao;
    }

    /**
     * Returns the join DAO for this keyword link table. Its cache is keyed by the join row's own
     * key, not by either linked record's key.
     */
    public JoinDisplayRecordToKeywordDao getJoinDisplayRecordToKeywordDao() {
        return joinDisplayRecordToKeywordDao;
    }

    public JoinKeywordToDisplayRecordDao getJoinKeywordToDisplayRecordDao() {
        return joinKeywordToDisplayRecordDao;
    }

    public JoinChoiceToChoiceGroupDisplayRecordDao getJoinChoiceToChoiceGroupDisplayRecordDao() {
        return joinChoiceToChoiceGroupDisplayRecordDao;
    }

    public JoinChoiceGroupToDisplayRecordDao getJoinChoiceGroupToDisplayRecordDao() {
        return joinChoiceGroupToDisplayRecordDao;
    }

    public JoinVenueServiceModeDao getJoinVenueServiceModeDao() {
        return joinVenueServiceModeDao;
    }

    public LoyaltyCardDao getLoyaltyCardDao() {
        return loyaltyCardDao;
    }

    /**
     * Display records are cached by this DAO's scope. Rows reached through the join DAOs above are
     * loaded by those DAOs, each into its own cache.
     */
    public DisplayRecordDao getDisplayRecordDao() {
        return displayRecordDao;
    }

    public JoinProductToDisplayRecordDao getJoinProductToDisplayRecordDao() {
        return joinProductToDisplayRecordDao;
    }

    public AztecPortionDao getAztecPortionDao() {
        return aztecPortionDao;
    }

    public BillItemDao getBillItemDao() {
        return billItemDao;
    }

    public UpsellGroupItemDao getUpsellGroupItemDao() {
        return upsellGroupItemDao;
    }

    public ServiceModeDao getServiceModeDao() {
        return serviceModeDao;
    }

    public AztecChoiceGroupDao getAztecChoiceGroupDao() {
        return aztecChoiceGroupDao;
    }

    /**
     * Returns the city DAO. Like every getter here it never builds a DAO lazily, so it cannot
     * return null once the constructor has completed.
     */
    public CityDao getCityDao() {
        return cityDao;
    }

    public CurrencyDao getCurrencyDao() {
        return currencyDao;
    }

    public CourseDao getCourseDao() {
        return courseDao;
    }

    public BannerDao getBannerDao() {
        return bannerDao;
    }

    public AztecTableDao getAztecTableDao() {
        return aztecTableDao;
    }

    public OpeningTimeDao getOpeningTimeDao() {
        return openingTimeDao;
    }

    /**
     * Returns the DAO for DaoAppSetting rows. Under a session scope, a setting changed through the
     * database by another path stays stale in this cache until clear() is called.
     */
    public DaoAppSettingDao getDaoAppSettingDao() {
        return daoAppSettingDao;
    }

    public VenueImageDao getVenueImageDao() {
        return venueImageDao;
    }

    public RearMenuDao getRearMenuDao() {
        return rearMenuDao;
    }

    public PortionRatioDao getPortionRatioDao() {
        return portionRatioDao;
    }

    public RewardItemDao getRewardItemDao() {
        return rewardItemDao;
    }

    public KeywordDao getKeywordDao() {
        return keywordDao;
    }

    public AztecDivisionDao getAztecDivisionDao() {
        return aztecDivisionDao;
    }

    /**
     * Returns the last DAO set up in the constructor. Any entity added to the session needs a
     * getter like this in addition to its configuration, construction, registration and clear
     * steps.
     */
    public DaoFilterGroupItemDao getDaoFilterGroupItemDao() {
        return daoFilterGroupItemDao;
    }

}
